/*
 * Login screen that checks a phone number and password, signs in to the app server, then signs in
 * to the Easemob chat server, and only after that leaves. loginUser shows a loading indicator that
 * stays up across both steps. It is closed on a server error or failure, or else in loginHx's
 * callbacks. On a server success the user's id, name, avatar and chat account are saved to
 * SharedPreferences and UserDao, and JPush gets the user's token as its alias. A successful chat
 * login broadcasts MineFragment.GET_DATA_ACTION. The flag extra decides the exit: 0 opens
 * MainActivity_ first, and any other value just finishes back to the caller.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.LoginBean;
import com.valrolio.gzdapplication.dao.UserDao;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.fragment.MineFragment;
import com.valrolio.gzdapplication.utils.CommonUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.LogUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 登陆
 * 
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewById
	EditText et_phone;
	@ViewById
	EditText et_pwd;

	/**
	 * Read in init with a default of 0, so a launch without the extra behaves as 0.
	 */
	private int flag;//为0时登陆后进入主页面

	public static final int START = 0;
	public static final int FINISH = 1;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// If the new intent has no such extras, both values are null and the fields end up empty.
		String phone = intent.getStringExtra("phone");
		String pwd = intent.getStringExtra("pwd");
		et_phone.setText(phone);
		et_pwd.setText(pwd);
	}

	@AfterViews
	public void init(){

		flag = getIntent().getIntExtra("flag", 0);
		// Prefills from saved values. Because loginUser stores an empty password, only the phone
		// number is normally restored.
		String username = SharedPreferencesUtil.getStringData(GlobalApplication.context, "username", "");
		String password = SharedPreferencesUtil.getStringData(GlobalApplication.context, "password", "");
		et_phone.setText(username);
		et_pwd.setText(password);
	}

	/**
	 * 登陆
	 * 
	 * @param v
	 */
	@Click(R.id.btn_login)
	public void login(View v) {

		String phone = et_phone.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		// The checks run in order, so only the first problem is shown: an empty phone, then an
		// empty password, then a phone that CommonUtils.isMobileNO rejects.
		if (TextUtils.isEmpty(phone))
			ToastCommom.createToastConfig().ToastShow(this, "手机号不能为空");
		else if (TextUtils.isEmpty(password))
			ToastCommom.createToastConfig().ToastShow(this, "密码不能为空");
		else if (!CommonUtils.isMobileNO(phone))
			ToastCommom.createToastConfig().ToastShow(this, "手机号格式不正确");
		else {
			loginUser(phone, password);
		}
	}
	
	/**
	 * 注册
	 * 
	 * @param v
	 */
	@Click(R.id.tv_reg)
	public void register(View v) {

		intent = new Intent(this, RegisterActivity_.class);
		// Request code 131 is matched in onActivityResult, where the result from the register
		// screen decides the next step.
		startActivityForResult(intent, 131);
	}

	/**
	 * 进入主页面
	 * 
	 * @param v
	 */
	@Click(R.id.tv_index)
	public void index(View v) {

		if(flag == 0) 
		{
			// Stores uid "-1" in place of a real user id when the main page is entered without
			// logging in.
			SharedPreferencesUtil.saveStringData(this, "uid", "-1");
			intent = new Intent(this, MainActivity_.class);
			startActivity(intent);
		}
		
		// With a non-zero flag this only closes the screen, going back to whatever started it.
		finish();
	}

	/**
	 * 忘记密码
	 * 
	 * @param v
	 */
	@Click(R.id.tv_pwd)
	public void lostPwd(View v) {

		intent = new Intent(this, LostPwdActivity_.class);
		startActivity(intent);
	}
	
	/**
	 * 登陆服务器
	 * 
	 * @param userName
	 * @param passWord
	 */
	public void loginUser(final String userName, final String passWord) {
		LoadingUtils.show(LoginActivity.this);
		Log.d("loginUser", "userName:"+userName);
		NetUtils.login(userName, passWord, new BaseNetUtils.OnNetWorkCallBack<LoginBean>() {

			@Override
			public void onReturn(LoginBean info) {

				// The loading indicator is not dismissed on this branch but in loginHx's
				// callbacks, so it stays up until the chat login ends.
				if (TextUtils.isEmpty(info.error)) {
					
					//服务器注册
					JPushInterface.setAlias(LoginActivity.this,info.user.token,new TagAliasCallback(){
						  
				           @Override
				           public void gotResult(int arg0, String arg1, Set<String> arg2) {
				               LogUtils.e(getClass(), arg0+arg1);
				               // A non-zero code only raises a toast; it does not stop the rest of
				               // the login.
				               if (arg0 != 0) {
				               	ToastCommom.createToastConfig().ToastShow(LoginActivity.this, "推送服务注册失败");
				               }
				           }       
					});
					
					//登陆环信服务器
					loginHx(info.user.easemob, info.user.easepas);

					// These values are saved whatever the chat login's outcome, because nothing
					// here waits for or checks that login first.
					SharedPreferencesUtil.saveStringData(GlobalApplication.context, "uid", info.user.id);
					SharedPreferencesUtil.saveStringData(GlobalApplication.context, "username", userName);
					// The password is not kept: an empty one also wipes one kept by an earlier version.
					SharedPreferencesUtil.saveStringData(GlobalApplication.context, "password", "");
					SharedPreferencesUtil.saveStringData(GlobalApplication.context, "avatar", info.user.portrait);

					SharedPreferencesUtil.saveStringData(GlobalApplication.context, "hxUser", info.user.easemob);
					UserDao.saveUser(LoginActivity.this, info.user.easemob, info.user.nickname, info.user.portrait);
					
				} else {
					LoadingUtils.dismiss();
					ToastCommom.createToastConfig().ToastShow(LoginActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LoadingUtils.dismiss();
				ToastCommom.createToastConfig().ToastShow(LoginActivity.this, arg1);
			}
		});
	}

	/**
	 * 登陆环信服务器
	 * 
	 * @param userName
	 * @param passWord
	 */
	public void loginHx(String userName, String passWord) {
		
		EMChatManager.getInstance().login(userName, passWord, new EMCallBack() {// 回调
			@Override
			public void onSuccess() {
				// EMCallBack methods may run off the main thread, so the UI work and navigation
				// are posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						LoadingUtils.dismiss();
						Log.e("main", "登陆聊天服务器成功！");
						sendBroadcast(new Intent(MineFragment.GET_DATA_ACTION));
						if(flag == 0)
						{
							// Groups and conversations are loaded from the chat SDK only on the
							// path into MainActivity_.
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							intent = new Intent(LoginActivity.this, MainActivity_.class);
							startActivity(intent);
						}
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						LoadingUtils.dismiss();
						// By now the app-server login has already saved uid and the user data.
						// Only the toast and the log report the chat failure, and the screen stays
						// open.
						ToastCommom.createToastConfig().ToastShow(LoginActivity.this, "登陆失败");
						Log.e("main", code + "登陆聊天服务器失败！");
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// From registration, result 111 goes straight to the main page, while 101 brings back a
		// phone and password and logs in with them.
		if (requestCode == 131 && resultCode == 111) {
			intent = new Intent(this, MainActivity_.class);
			startActivity(intent);
			finish();
		}
		
		if (requestCode == 131 && resultCode == 101) {
			String phone = data.getStringExtra("phone");
			String pwd = data.getStringExtra("pwd");
			et_phone.setText(phone);
			et_pwd.setText(pwd);
			loginUser(phone, pwd);
		}
	}
}

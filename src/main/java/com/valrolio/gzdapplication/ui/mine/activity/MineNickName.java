/*
 * Lets the user edit their nickname, starting from the "name" extra. Save rejects blank input and
 * sends the change to the server. On success it updates the local user record, returns the new
 * nickname with result code 200 and closes. On a server error or network failure it shows a toast
 * and stays open.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.dao.UserDao;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_nickname)
public class MineNickName extends BaseActivity {
	
	@ViewById
	ImageView  iv_left,iv_right;
	@ViewById
	TextView tv_title,tv_right;
	@ViewById
	EditText et_nickname;
	
	/**
	 * The caller checks for this result code and reads the new nickname from the TAG_intent extra.
	 */
	public static final int TAG_code=200;
	public static final String TAG_intent="minenickname";
	
	@AfterViews
	public void init(){

		tv_title.setText("昵称");
		tv_right.setText("保存");
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		
		// A missing "name" extra gives null, which leaves the field empty.
		String nickName=getIntent().getStringExtra("name");
		
		et_nickname.setText(nickName);
		initClick();
		
	}
	
	private void initClick() {
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The text is trimmed, so whitespace-only input counts as empty and gets the toast
				// without any request.
				String name=et_nickname.getText().toString().trim();
				
				if (name.equals("")) {
					
					ToastUtils.show(getApplicationContext(),"亲，还没有输入昵称哦！");
					
				} else {
					
					changeNickname(name);
					
				}
			}
		});
	}
	
	/**
	 * final so the callback can still use the nickname after the request returns.
	 */
	protected void changeNickname(final String nickname) {
		NetUtils.changeNickname(GlobalParam.getUserId(),nickname,new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

			@Override
			public void onReturn(ErrorResult info) {
				// Success is a null or empty error; otherwise the server's message is shown and
				// the screen stays open.
				if (TextUtils.isEmpty(info.error)) {
					ToastUtils.show(getApplicationContext(), "恭喜您，昵称修改成功");
					//修改用户的环信数据库
					UserDao.updateNickname(MineNickName.this, SharedPreferencesUtil.getStringData(MineNickName.this, "hxUser", ""), nickname);
					intent=new Intent();
					intent.putExtra(TAG_intent, nickname);
					// Set before finish so the caller gets code 200 and the nickname when this
					// screen closes.
					setResult(TAG_code,intent);
					finish();
				}else{
					ToastUtils.show(MineNickName.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On network failure the failure message is shown and the screen stays open to
				// retry.
				ToastUtils.show(MineNickName.this, arg1);
			}
		});
	}
}

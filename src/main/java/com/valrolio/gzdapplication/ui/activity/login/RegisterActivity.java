/*
 * Registers a new account by phone number in two network steps. sendCode checks the phone, starts
 * a countdown on the send button and asks the server for a verification code, keeping the returned
 * code in regCode. register then checks every field locally, requires the typed code to match
 * regCode, calls the register endpoint and, on success, hands the phone and password back to the
 * caller via result 101. Closing the screen via iv_left returns no result, while iv_right stores
 * uid -1 and returns result 111.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.MinePostBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.CommonUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MyCountTimer;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
	/**
	 * Code taken from a successful send-code response; stays null until one arrives, so register
	 * rejects any code before then.
	 */
	private String regCode;
	@ViewById EditText et_phone,et_pwd,et_cpwd,et_code;
	@ViewById TextView tv_send_code;
	/**
	 * Created on the first send and reused afterwards, so repeated sends restart the same
	 * countdown on tv_send_code.
	 */
	MyCountTimer timer;
	@Click(R.id.iv_left)public void goLogin(View view){
		finish();
	}
	@Click(R.id.iv_right)public void index(View view){
		SharedPreferencesUtil.saveStringData(this, "uid", "-1");
		setResult(111);
		finish();
	}
	/**
	 * The same two phone checks as register run first; the timer starts before the request, so the
	 * button counts down even while waiting.
	 */
	@Click(R.id.tv_send_code)public void sendCode(View view){
		String phone = et_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastCommom.createToastConfig().ToastShow(this, "手机号不能为空");
			return;
		}
		if(!CommonUtils.isMobileNO(phone)){
			ToastCommom.createToastConfig().ToastShow(this, "请检查号码格式");
			return;
		}
		if(timer==null){
			timer = new MyCountTimer(tv_send_code);
		}
		timer.start();
		NetUtils.regSendCode(phone, new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {
			
			@Override
			public void onReturn(MinePostBean info) {
				if(TextUtils.isEmpty(info.error)){
					regCode = info.code;
					ToastCommom.createToastConfig().ToastShow(RegisterActivity.this, "已发送验证码至您的手机");
				}else{
					// On a server error or a network failure, the countdown is stopped and the
					// button is relabelled and enabled so the user can ask again.
					timer.cancel();
					tv_send_code.setText("重新发送");
					tv_send_code.setEnabled(true);
					ToastCommom.createToastConfig().ToastShow(RegisterActivity.this, info.error);
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				timer.cancel();
				tv_send_code.setText("重新发送");
				tv_send_code.setEnabled(true);
				ToastCommom.createToastConfig().ToastShow(RegisterActivity.this, message);
			}
		});
	}
	/**
	 * Checks run in a fixed order and stop at the first failure with one toast: phone empty, phone
	 * format, password empty, confirmation empty, mismatch, code empty, code differing from
	 * regCode.
	 */
	@Click(R.id.tv_register)public void register(View view){
		String phone = et_phone.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String cpwd = et_cpwd.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastCommom.createToastConfig().ToastShow(this, "手机号不能为空");
			return;
		}
		if(!CommonUtils.isMobileNO(phone)){
			ToastCommom.createToastConfig().ToastShow(this, "请检查号码格式");
			return;
		}
		if(TextUtils.isEmpty(pwd)){
			ToastCommom.createToastConfig().ToastShow(this, "密码不能为空");
			return;
		}
		if(TextUtils.isEmpty(cpwd)){
			ToastCommom.createToastConfig().ToastShow(this, "确认密码不能为空");
			return;
		}
		if(!cpwd.equals(pwd)){
			ToastCommom.createToastConfig().ToastShow(this, "两次密码不一致");
			return;
		}
		if(TextUtils.isEmpty(code)){
			ToastCommom.createToastConfig().ToastShow(this, "验证码不能为空");
			return;
		}
		if(!code.equals(regCode)){
			ToastCommom.createToastConfig().ToastShow(this, "验证码不正确");
			return;
		}
		// The loading indicator is dismissed in both callbacks, so every completed request clears
		// it.
		LoadingUtils.show(this);
		NetUtils.registerNew(phone, pwd, cpwd, new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {
			
			@Override
			public void onReturn(MinePostBean info) {
				LoadingUtils.dismiss();
				if(TextUtils.isEmpty(info.error)){
					ToastCommom.createToastConfig().ToastShow(RegisterActivity.this, "注册成功");
					intent = new Intent();
					// The caller receives the trimmed phone and password, which can be used to
					// prefill or perform a login.
					intent.putExtra("phone", phone);
					intent.putExtra("pwd", pwd);
					setResult(101, intent);
					finish();
				}else{
					ToastCommom.createToastConfig().ToastShow(RegisterActivity.this, info.error);
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				LoadingUtils.dismiss();
				ToastCommom.createToastConfig().ToastShow(RegisterActivity.this, message);
			}
		});
	}
}

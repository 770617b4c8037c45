/*
 * Lets a user reset a forgotten password. sendCode checks the phone number, starts a countdown on
 * the send button and asks the server for a code, keeping the returned code in regCode. lostPwd
 * checks the form and compares the typed code with regCode, so a successful send must come first.
 * It then submits the new password and, on success, opens the login screen with the phone and
 * password as extras.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.LoginBean;
import com.valrolio.gzdapplication.bean.MinePostBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.CommonUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MyCountTimer;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_lostpwd)
public class LostPwdActivity extends BaseActivity {

	@ViewById
	EditText et_phone, et_code, et_pwd, et_cpwd;

	@ViewById
	TextView tv_send_code;

	/**
	 * Created on the first send and reused afterwards, so every later tap restarts the same timer
	 * bound to tv_send_code.
	 */
	MyCountTimer timer;

	@Click(R.id.tv_send_code)
	public void sendCode() {
		final String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastCommom.createToastConfig().ToastShow(this, "手机号不能为空");
			return;
		}

		if (!CommonUtils.isMobileNO(phone)) {
			ToastCommom.createToastConfig().ToastShow(this, "请检查号码格式");
			return;
		}

		if (timer == null) {
			timer = new MyCountTimer(tv_send_code);
		}
		// The countdown starts before the request is sent. Both error paths cancel it, then set
		// the button text to the resend label and enable the button again.
		timer.start();

		NetUtils.lostSendCode(phone, new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {

			@Override
			public void onReturn(MinePostBean info) {
				// An empty error means the send succeeded; the code the server returns is kept for
				// the comparison in lostPwd.
				if (TextUtils.isEmpty(info.error)) {
					regCode = info.code;
					ToastCommom.createToastConfig().ToastShow(LostPwdActivity.this, "已发送验证码至您的手机");
				} else {
					timer.cancel();
					tv_send_code.setText("重新发送");
					tv_send_code.setEnabled(true);
					ToastCommom.createToastConfig().ToastShow(LostPwdActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				timer.cancel();
				tv_send_code.setText("重新发送");
				tv_send_code.setEnabled(true);
				ToastCommom.createToastConfig().ToastShow(LostPwdActivity.this, message);
			}
		});
	}

	/**
	 * Stays null until a send succeeds, so lostPwd rejects every code before then: by that point
	 * code is non-empty, and code.equals(null) is false.
	 */
	String regCode;

	@Click(R.id.tv_sure)
	public void lostPwd() {
		final String phone = et_phone.getText().toString().trim();
		final String pwd = et_pwd.getText().toString().trim();
		String cpwd = et_cpwd.getText().toString().trim();
		String code = et_code.getText().toString().trim();

		// Checks run in a fixed order and return at the first failure, so each tap shows one
		// toast; for example, an empty confirmation is reported before a mismatch is.
		if (TextUtils.isEmpty(phone)) {
			ToastCommom.createToastConfig().ToastShow(this, "手机号不能为空");
			return;
		}

		if (!CommonUtils.isMobileNO(phone)) {
			ToastCommom.createToastConfig().ToastShow(this, "请检查号码格式");
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			ToastCommom.createToastConfig().ToastShow(this, "密码不能为空");
			return;
		}

		if (TextUtils.isEmpty(cpwd)) {
			ToastCommom.createToastConfig().ToastShow(this, "确认密码不能为空");
			return;
		}

		if (!cpwd.equals(pwd)) {
			ToastCommom.createToastConfig().ToastShow(this, "两次密码不一致");
			return;
		}

		if (TextUtils.isEmpty(code)) {
			ToastCommom.createToastConfig().ToastShow(this, "验证码不能为空");
			return;
		}

		if (!code.equals(regCode)) {
			ToastCommom.createToastConfig().ToastShow(this, "验证码不正确");
			return;
		}

		// The loading indicator is dismissed in both callbacks before any toast is shown.
		LoadingUtils.show(this);

		NetUtils.lostPwd(phone, pwd, new BaseNetUtils.OnNetWorkCallBack<LoginBean>() {

			@Override
			public void onReturn(LoginBean info) {
				LoadingUtils.dismiss();
				if (TextUtils.isEmpty(info.error)) {
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, "成功找回密码");
					// On success the phone and new password go to LoginActivity_ as the "phone"
					// and "pwd" extras; this screen is left on the back stack.
					intent = new Intent(LostPwdActivity.this, LoginActivity_.class);
					intent.putExtra("phone", phone);
					intent.putExtra("pwd", pwd);
					startActivity(intent);
				} else {
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, info.error);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				LoadingUtils.dismiss();
				ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, message);
			}
		});

	}

	@Click(R.id.tv_login)
	public void login() {
		intent = new Intent(this, LoginActivity_.class);
		startActivity(intent);
	}
}

/*
 * Validates a password change form and sends it to the server. Once views are injected, init sets
 * the title, hides the right icon and wires the save button. Tapping save reads the three fields
 * and checks them in order: old password not empty, new password not empty, both new entries
 * equal. Only then does change send the current user id and all three strings through
 * NetUtils.changePassword. The callback treats an empty error field as success and shows a centred
 * dialog whose button closes the activity. A non-empty error or a network failure is shown as a
 * toast instead.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改密码
 *
 */
@EActivity(R.layout.activity_mine_changepassword)
public class MineChangePasswordActivity extends BaseActivity {
	@ViewById
	TextView tv_changepassword_sava;
	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	EditText old_password;
	@ViewById
	EditText et_new_password;
	@ViewById
	EditText et_new_password_again;
	/**
	 * Passed to DialogUtils.showViewAtCenter as the anchor view when the success dialog is shown.
	 */
	@ViewById
	RelativeLayout ll_showdialog;
	@AfterViews
	public void init(){
		tv_title.setText("修改密码");
		iv_right.setVisibility(View.GONE);
		initData();
		initClick();
	}

	private void initClick() {
		tv_changepassword_sava.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changePasswordSava();
			}
		});
	}

	/**
	 * Checks stop at the first failure. Fields are not trimmed, so a password of only spaces
	 * counts as entered. The repeat field is only compared for equality, so a filled new password
	 * with an empty repeat is reported as a mismatch, not as missing.
	 */
	protected void changePasswordSava() {
		String oldpassword = old_password.getText().toString();
		String newpassword = et_new_password.getText().toString();
		String newpassword_again = et_new_password_again.getText().toString();
		if(oldpassword.equals("")){
			Toast.makeText(getApplicationContext(), "请输入旧密码", Toast.LENGTH_SHORT).show();
		}else if(newpassword.equals("")){
			Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if(!newpassword.equals(newpassword_again)){
			Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		}else{
			change(oldpassword, newpassword, newpassword_again);
		}
	}

	private void change(String oldpassword, String newpassword, String newpassword_again) {
		NetUtils.changePassword(GlobalParam.getUserId(), oldpassword, newpassword, newpassword_again, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {
			@Override
			public void onReturn(ErrorResult info) {
				if(TextUtils.isEmpty(info.error)){
					DialogUtils.showViewAtCenter(getApplicationContext(), DialogUtils.getMessage2(getApplicationContext(), "密码修改成功!请妥善保管好您的新密码", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The dialog's button ends this activity, which is the only action
							// taken after a successful change.
							finish();
						}
					}), getWindow(), ll_showdialog);
				}else{
					ToastUtils.show(getApplicationContext(), info.error);
				}

			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}
		});
	}

	private void initData(){

	}
	
}

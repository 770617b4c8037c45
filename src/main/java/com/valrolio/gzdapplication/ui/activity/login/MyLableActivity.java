/*
 * Edits a single lable text. The optional "lable" extra fills the field. save returns the trimmed
 * text to the caller with result code 111 and closes the screen. An empty entry only shows a toast
 * and keeps the screen open.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.ToastCommom;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_lable)
public class MyLableActivity extends BaseActivity {

	/**
	 * Injected from the caller's "lable" extra; it is null when the caller passes none, as
	 * MyData1Activity does.
	 */
	@Extra
	String lable;

	@ViewById
	TextView tv_title, tv_right;

	@ViewById
	EditText et_lable;

	@AfterViews
	public void init() {
		tv_title.setText("头衔/职能/标签");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");

		initData();
	}

	private void initData() {
		et_lable.setText(lable);
	}

	@Click(R.id.tv_right)
	public void save(View v) {
		String content = et_lable.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastCommom.createToastConfig().ToastShow(this, "请填写您的标签");
		} else {
			intent = new Intent();
			intent.putExtra("lable", content);
			// 111 is the result code MyData1Activity checks, together with request code 132,
			// before it reads "lable".
			setResult(111, intent);
			finish();
		}
	}

}

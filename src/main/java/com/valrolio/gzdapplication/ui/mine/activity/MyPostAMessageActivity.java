/*
 * Shows the user's posts screen; its only setup is the title and hiding the right-hand icon, and
 * it loads no data of its own.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的发帖
 */
@EActivity(R.layout.activity_mine_post_a_message)
public class MyPostAMessageActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;

	@AfterViews
	public void init() {
		tv_title.setText("我的发帖");
		iv_right.setVisibility(View.GONE);
	}

}

/*
 * Shows a task-editing screen. init sets the title and hides the right-hand icon, then calls
 * initData and initClick, which contain no statements. The three layout rows bound here get no
 * listeners or content from this class.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_edittask_changetime)
public class MineTaskSelectorTimeActivity extends BaseActivity {
	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	LinearLayout ll_advice_return;
	@ViewById
	LinearLayout ll_about_us;
	@ViewById
	LinearLayout ll_change_password;

	@AfterViews
	public void init() {
		tv_title.setText("编辑任务");
		iv_right.setVisibility(View.GONE);
		initData();
		initClick();
	}

	private void initData() {

	}

	private void initClick() {
	}

}

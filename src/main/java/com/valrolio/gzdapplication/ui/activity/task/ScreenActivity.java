/*
 * Collects advanced filter choices from three radio groups and returns them as string codes.
 * Pressing the right-hand title button reads each group's checked id and maps it to a code. The
 * codes go under "time", "sex" and "rank" with result code 111, and the screen closes.
 */
package com.valrolio.gzdapplication.ui.activity.task;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_task_screen)
public class ScreenActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_right;
	@ViewById
	LinearLayout ll_screen;
	@ViewById
	ImageView iv_left;
	@ViewById
	TextView tv_address;
	@ViewById
	TextView tv_type;
	@ViewById
	RadioGroup sex_radio_group;
	@ViewById
	RadioGroup time_radio_group;
	@ViewById
	RadioGroup rank_radio_group;

	@AfterViews
	public void init() {
		tv_title.setText("高级筛选");
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		initData();
		initListener();
	}

	private void initData() {

	}

	private void initListener() {
	}

	@Click(R.id.tv_right)
	public void screen(View v) {
		int time = time_radio_group.getCheckedRadioButtonId();
		int sex = sex_radio_group.getCheckedRadioButtonId();
		int rank = rank_radio_group.getCheckedRadioButtonId();
		// A code stays "-1" when its group has nothing checked, because getCheckedRadioButtonId
		// then returns -1. It also stays "-1" when the checked button has no case below.
		String timeString = "-1",sexString = "-1",rankString = "-1";
		switch (time) {
		case R.id.rb_time_weekend:
			timeString = "0";
			break;
		case R.id.rb_time_day:
			timeString = "1";
			break;
		case R.id.rb_time_night:
			timeString = "2";
			break;
		case R.id.rb_time_other:
			timeString = "3";
			break;
		}
		
		// These codes do not follow layout order: man maps to "1" and woman to "0".
		switch (sex) {
		case R.id.rb_sex_man:
			sexString = "1";
			break;
		case R.id.rb_sex_woman:
			sexString = "0";
			break;
		}
		
		// Only the ranked button sets a value. For example, with rb_ranked unchecked, rank is sent
		// as "-1".
		switch (rank) {
		case R.id.rb_ranked:
			rankString = "1";
			break;
		}
		intent = new Intent();
		intent.putExtra("time", timeString);
		intent.putExtra("sex", sexString);
		intent.putExtra("rank", rankString);
		setResult(111, intent);
		finish();
	}
}

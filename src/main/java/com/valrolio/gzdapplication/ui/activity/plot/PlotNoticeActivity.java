/*
 * Displays the community notice text passed in the "notice" extra under a fixed title, with the
 * right-hand icon hidden.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_plot_notice)
public class PlotNoticeActivity extends BaseActivity {

	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_title, tv_lable,tv_right;

	@AfterViews
	public void init() {
		tv_title.setText("公告");
		iv_right.setVisibility(View.GONE);
		initData();
	}
	private void initData() {
		// If the extra is absent this is null, and TextView shows null text as empty.
		String notice = getIntent().getStringExtra("notice");
		tv_lable.setText(notice);
	}

}

/*
 * Shows two task lists, the user's sponsored tasks and joined tasks, as pages of a ViewPager. The
 * tab labels and an indicator line under them track the pager. Page views come from the
 * BaseCommunity objects in list, built once in initData and served by VpAdapter. A "from" extra
 * selects the opening tab. A new intent with "page" 1 reloads the sponsored list.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.community.BaseCommunity;
import com.valrolio.gzdapplication.ui.mine.task.MyJoinTask;
import com.valrolio.gzdapplication.ui.mine.task.MySponsorTask;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_mytask)
public class MineMyTaskActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_me_publish, tv_me_join, tv_join;
	@ViewById
	ViewPager view_pager;
	@ViewById
	View indicator_line;
	/**
	 * Created on the first initData call; a later call would only notify it of changes.
	 */
	private VpAdapter adapter;
	/**
	 * Half the screen width in pixels, the width of one tab; it is also the indicator offset per
	 * page.
	 */
	private int lineWidth;
	/**
	 * Index 0 must stay the MySponsorTask, since onNewIntent casts it; index 1 is the MyJoinTask.
	 */
	private ArrayList<BaseCommunity> list;

	@AfterViews
	public void init() {
		tv_title.setText("我的任务");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
		judgeFrom();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing "page" defaults to 1 and reloads the sponsored list; any other value does
		// nothing.
		int page = intent.getIntExtra("page", 1);
		if (page == 1) {
			MySponsorTask sponsorTask = (MySponsorTask) list.get(0);
			sponsorTask.reloadData();
		}
	}
	/**
	 * 判断跳转
	 */
	private void judgeFrom() {
		// -1 means no tab was requested. Only 0 and 1 select a tab, and other values leave the
		// pager on its first page.
		int from = this.getIntent().getIntExtra("from", -1);
		if (from!=-1) {
			if (from==0) {
				changeTabHost(0);
				view_pager.setCurrentItem(0);
			}else if (from==1) {
				changeTabHost(1);
				view_pager.setCurrentItem(1);
			}
		}
	}

	private void initListener() {
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeTabHost(arg0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The line moves half the drag distance, matching tabs that are half as wide as a
				// full-screen page. For example, with lineWidth 540, position 0 and a 540-pixel
				// offset, l is 270 and the margin is 270. At position 1 with offset 0 the margin
				// is 540.
				int l = positionOffsetPixels / 2;
				int newl = l + lineWidth * position;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator_line
						.getLayoutParams();
				params.leftMargin = newl;
				indicator_line.setLayoutParams(params);
				indicator_line.requestLayout();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Click(R.id.tv_me_publish)
	public void mePublish(View v) {
		// changeTabHost is also called directly because the colors must update even when the
		// tapped page is already current.
		view_pager.setCurrentItem(0);
		changeTabHost(0);
	}

	@Click(R.id.tv_me_join)
	public void meJoin(View v) {
		view_pager.setCurrentItem(1);
		changeTabHost(1);
	}

	/**
	 * Index 0 greens the publish label and 1 greens the join label; any other value leaves both
	 * black.
	 */
	public void changeTabHost(int index) {
		tv_me_publish.setTextColor(index == 0 ? getResources().getColor(
				R.color.base_green2) : getResources().getColor(R.color.black));
		tv_me_join.setTextColor(index == 1 ? getResources().getColor(
				R.color.base_green2) : getResources().getColor(R.color.black));

	}

	private void initIndicatorWidth() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Integer division, so a 1081-pixel screen gives 540 and drops the odd pixel.
		lineWidth = screenWidth / 2;
		indicator_line.getLayoutParams().width = lineWidth;
		indicator_line.requestLayout();
	}

	private void initData() {
		initIndicatorWidth();
		list = new ArrayList<BaseCommunity>();
		list.add(new MySponsorTask(this));
		list.add(new MyJoinTask(this));
		if (adapter == null) {
			adapter = new VpAdapter();
			view_pager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each page is a view prebuilt by its BaseCommunity. The view itself is the key object, so
	 * isViewFromObject compares identity.
	 */
	private class VpAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view is added again when a page returns, which works because destroyItem
			// removed it from the container first.
			View view = list.get(position).mView;
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}

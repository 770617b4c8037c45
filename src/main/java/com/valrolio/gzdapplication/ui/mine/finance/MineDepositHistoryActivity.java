/*
 * Shows the user's withdrawal history in a pull-to-refresh list, fetched 15 rows per request.
 * Pull-down resets pages to 0 and pull-up advances it, and both then call getData. Its callback
 * replaces or extends mList and then calls setData to attach or refresh the adapter. The adapter
 * reads mList directly on every call, so that field is the state shared between the network
 * callback and the drawn rows.
 */
package com.valrolio.gzdapplication.ui.mine.finance;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.IncomeDetail;
import com.valrolio.gzdapplication.bean.IncomeItem;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @Title: MineDepositHistoryActivity.java
 * @Description: 提现记录
 */
@EActivity(R.layout.activity_mine_income_deposithistory)
public class MineDepositHistoryActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	PullToRefreshListView lv_deposit_history;

	/**
	 * Zero-based page index. Page 0 replaces mList and later pages append to it. A failed load
	 * takes it back one.
	 */
	private int pages = 0;
	/**
	 * Stays null until the first successful load, and until then the list has no adapter and shows
	 * no rows.
	 */
	private SellSkillListViewAdapter adapter;
	private List<IncomeItem> mList;

	@AfterViews
	public void init() {
		tv_title.setText("提现记录");
		iv_right.setVisibility(View.GONE);

		// Page 0 is requested before the listeners are set. Automatic refresh is off, so this call
		// is what fills the screen at start.
		getData(pages);
		initListener();
	}

	private void getData(int page) {
		// The request sends the field pages, not the page parameter, as the page number; with
		// pages at 2 it asks for page "2" with "15" rows.
		NetUtils.despositHistory(GlobalParam.getUserId(), pages + "", "15",
				new BaseNetUtils.OnNetWorkCallBack<IncomeDetail>() {

					@Override
					public void onReturn(IncomeDetail info) {
						// Both refresh indicators are closed, whichever gesture started the load,
						// before the result is checked.
						lv_deposit_history.onPullDownRefreshComplete();
						lv_deposit_history.onPullUpRefreshComplete();
						if (TextUtils.isEmpty(info.error)) {
							// A page that comes before any list was kept starts the list.
							if (pages == 0 || mList == null) {
								// The field is read when the response arrives, so if a pull-down
								// resets it while a later page is loading, that later page
								// replaces the list.
								mList = info.detail;
							} else {
								mList.addAll(info.detail);
							}
							setData();
						} else {
							ToastUtils.show(getApplicationContext(), info.error);
							// A server error is shown and the page steps back one. After a failed
							// page-0 load pages becomes -1, so the next pull-up asks for page 0,
							// and that response replaces the list.
							pages--;
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// On failure mList is kept and no message is shown. The page goes back one,
						// so the next pull-up asks for the failed page again.
						pages--;
						lv_deposit_history.onPullDownRefreshComplete();
						lv_deposit_history.onPullUpRefreshComplete();
					}

				});
	}

	private void initListener() {

		// With auto refresh off, loads happen only from init and from user gestures; enabling
		// pull-load turns on the pull-up path.
		lv_deposit_history.setAutoRefresh(false);
		lv_deposit_history.setPullLoadEnabled(true);

		lv_deposit_history
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pages = 0;
						getData(pages);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request, which is why both failure paths
						// step it back.
						pages++;
						getData(pages);
					}
				});

	}

	private void setData() {
		// The first successful load attaches a new adapter, and later loads only notify it. This
		// also covers page 0 swapping in a new list object, since the adapter reads mList on each
		// call.
		if (adapter == null) {
			adapter = new SellSkillListViewAdapter();
			lv_deposit_history.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private class SellSkillListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public IncomeItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = View.inflate(MineDepositHistoryActivity.this,
						R.layout.item_finance_listview, null);
				hodler.title = (TextView) convertView.findViewById(R.id.title);
				hodler.number = (TextView) convertView
						.findViewById(R.id.number);
				hodler.type = (TextView) convertView.findViewById(R.id.type);
				hodler.time = (TextView) convertView.findViewById(R.id.time);
				hodler.view_line = convertView.findViewById(R.id.view_line);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			// Only the first row shows the divider. Rows are recycled, so the visibility is set on
			// every call, not only when a row is inflated.
			if (position == 0) {
				hodler.view_line.setVisibility(View.VISIBLE);
			} else {
				hodler.view_line.setVisibility(View.GONE);
			}
			hodler.title.setText(mList.get(position).title);
			hodler.number.setText(mList.get(position).money);
			hodler.type.setText(mList.get(position).status);
			hodler.time.setText(mList.get(position).datetime);
			
			// The amount is drawn in one color when the item's color is "1" and in the other for
			// any other value.
			if(mList.get(position).color.equals("1")){
				hodler.number.setTextColor(Color.parseColor("#7ECFAF"));
			}else{
				hodler.number.setTextColor(Color.parseColor("#f25e6e"));
			}

			return convertView;
		}

		private class ViewHodler {
			private TextView title, number, type, time;
			View view_line;

		}
	}
}

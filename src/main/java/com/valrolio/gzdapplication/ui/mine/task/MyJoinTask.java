/*
 * Builds a page holding a pull-to-refresh list of the tasks that the joinTask request returns for
 * the GlobalParam user id. Tapping a row opens a detail screen and passes the tapped task as a
 * serializable extra. initView inflates the layout, finds the list and calls initData. initData
 * configures the list, fires the first page request, and only then installs the refresh listener.
 * Replies append to the shared data list, advance the page counter and refresh the adapter, or
 * else show a toast.
 */
package com.valrolio.gzdapplication.ui.mine.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.JoinTaskBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.mine.activity.MineJoinTaskDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.community.BaseCommunity;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MyJoinTask extends BaseCommunity {

	private PullToRefreshListView list_view;
	private List<JoinTaskBean.JoinTask> data = new ArrayList<JoinTaskBean.JoinTask>();
	private JoinTaskListViewAdapter adapter;
	private int page = 0;

	public MyJoinTask(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		View view = View.inflate(mActivity,
				R.layout.activity_mine_sponsor_task, null);
		list_view = (PullToRefreshListView) view.findViewById(R.id.list_view);
		initData();
		return view;
	}

	@Override
	public void initData() {
		// With auto refresh off, the direct getJoinTask call below is what loads the first page.
		list_view.setAutoRefresh(false);
		list_view.getRefreshableView().setDividerHeight(0);
		// Pull-up loading is off, so only pull-down refresh reaches getJoinTask after the first
		// load.
		list_view.setPullLoadEnabled(false);
		list_view.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mActivity,
								MineJoinTaskDetailActivity_.class);
						Bundle bundle = new Bundle();
						// The tapped task goes whole under the key "info"; position indexes
						// straight into data, the list the adapter draws.
						bundle.putSerializable("info", data.get(position));
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});
		getJoinTask();
		initListener();
	}

	private void initListener() {
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				// Resetting page makes the next request ask for page 1, and clearing first keeps
				// stale rows from mixing with the new first page.
				page = 0;
				if (data != null) {
					data.clear();
					setOrNotifyAdapter();
				}
				getJoinTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getJoinTask();
			}
		});
	}

	private void getJoinTask() {
		// page counts the pages already loaded, so the request sends page + 1: from 0 it asks for
		// "1", and after one loaded page it asks for "2".
		NetUtils.joinTask(GlobalParam.getUserId(), String.valueOf(page + 1),
				new BaseNetUtils.OnNetWorkCallBack<JoinTaskBean>() {

					@Override
					public void onReturn(JoinTaskBean info) {
						// Both indicators are stopped whatever the outcome, since one callback
						// serves pull-down and pull-up alike.
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						if (TextUtils.isEmpty(info.error)) {
							if (info.mission == null) {
								info.mission = new ArrayList<JoinTaskBean.JoinTask>();
							}
							// An empty first page empties the list; an empty later page only
							// toasts that there is no more data and leaves page unchanged.
							if (info.mission.isEmpty() && page == 0) {
								if (data != null) {
									data.clear();
								}
								setOrNotifyAdapter();
							} else if (info.mission.isEmpty()) {
								ToastCommom.createToastConfig().ToastShow(
										GlobalApplication.context, "没有更多数据了");
							} else {
								if (data == null) {
									data = new ArrayList<JoinTaskBean.JoinTask>();
								}
								data.addAll(info.mission);
								// page moves only after rows are appended, so a failed or empty
								// load requests the same page again.
								page++;
								setOrNotifyAdapter();
							}
						} else {
							ToastCommom.createToastConfig().ToastShow(
									GlobalApplication.context, info.error);
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						ToastCommom.createToastConfig().ToastShow(
								GlobalApplication.context, message);
					}

				});
	}

	protected void setOrNotifyAdapter() {
		// Made once over data and afterwards only notified, so data is changed in place rather
		// than swapped.
		if (adapter == null) {
			adapter = new JoinTaskListViewAdapter(mActivity, data);
			list_view.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

}

/*
 * Builds a page holding a pull-to-refresh list of the tasks that the sponsorTask request returns
 * for the GlobalParam user id. Tapping a row opens a detail screen and passes the tapped task as a
 * serializable extra. initView inflates the layout and calls initData, which configures the list,
 * requests the first page and then installs the refresh listener. Pulling down restarts from page
 * one, and pulling up loads the next page. reloadData restarts the same way from outside behind a
 * loading dialog, and both network callbacks dismiss that dialog.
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
import com.valrolio.gzdapplication.bean.SponsorTaskBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.mine.activity.MineTaskDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.community.BaseCommunity;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MySponsorTask extends BaseCommunity {

	private PullToRefreshListView list_view;
	private List<SponsorTaskBean.SponsorTask> data = new ArrayList<SponsorTaskBean.SponsorTask>();
	private TaskListViewAdapter adapter;
	private int page = 0;

	public MySponsorTask(Activity activity) {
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
		// With auto refresh off, the getSponsorTask call below is what loads the first page.
		list_view.setAutoRefresh(false);
		list_view.getRefreshableView().setDividerHeight(0);
		// Pull-up is enabled, so onPullUpToRefresh can request the pages after the first.
		list_view.setPullLoadEnabled(true);
		list_view.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mActivity,
								MineTaskDetailActivity_.class);
						Bundle bundle = new Bundle();
						// The tapped task goes whole under the key "info"; position indexes
						// straight into data.
						bundle.putSerializable("info", data.get(position));
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});
		getSponsorTask();
		initListener();
	}

	private void initListener() {
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				page = 0;
				if (data != null) {
					data.clear();
					setOrNotifyAdapter();
				}
				getSponsorTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getSponsorTask();
			}
		});
	}
	/**
	 * Public entry for a full restart: it resets to page 0 and empties the list at once so no
	 * stale rows show, then refetches behind the loading dialog.
	 */
	public void reloadData(){
		page = 0;
		if(data!=null){
			data.clear();
			setOrNotifyAdapter();
		}
		LoadingUtils.show(mActivity);
		getSponsorTask();
	}
	public void getSponsorTask() {
		// page counts the pages loaded so far, so after two loaded pages it is 2 and the request
		// sends "3".
		NetUtils.sponsorTask(GlobalParam.getUserId(), String.valueOf(page + 1),
				new BaseNetUtils.OnNetWorkCallBack<SponsorTaskBean>() {

					@Override
					public void onReturn(SponsorTaskBean info) {
						// The dialog and both refresh indicators are closed on every reply, since
						// this callback serves the first load, pull-down, pull-up and reloadData
						// alike.
						LoadingUtils.dismiss();
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						if (TextUtils.isEmpty(info.error)) {
							if (info.mission == null) {
								info.mission = new ArrayList<SponsorTaskBean.SponsorTask>();
							}
							// An empty first page empties the list; an empty later page only
							// toasts that the data has ended and leaves page as it is.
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
									data = new ArrayList<SponsorTaskBean.SponsorTask>();
								}
								data.addAll(info.mission);
								// page advances only after rows are appended, so an empty or
								// failed load retries the same page.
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
						LoadingUtils.dismiss();
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						ToastCommom.createToastConfig().ToastShow(
								GlobalApplication.context, message);
					}

				});
	}

	protected void setOrNotifyAdapter() {
		// Built once over data and afterwards only notified, which is why data is changed in
		// place.
		if (adapter == null) {
			adapter = new TaskListViewAdapter(mActivity, data);
			list_view.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

}

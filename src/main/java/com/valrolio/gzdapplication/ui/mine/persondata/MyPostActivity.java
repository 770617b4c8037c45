/*
 * Lists the minePost results for the user id from GlobalParam in a pull-to-refresh list, and opens
 * a detail screen when a row is tapped. Pulling down resets the page counter, empties the list and
 * refetches. Pulling up fetches the next page. Each reply stops both refresh animations, then
 * appends rows and advances the counter, empties the list, or shows a toast. The adapter draws the
 * data list itself, so results are added to that list in place.
 */
package com.valrolio.gzdapplication.ui.mine.persondata;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.PlotDetailAdapter;
import com.valrolio.gzdapplication.bean.MinePostBean;
import com.valrolio.gzdapplication.bean.PostBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.plot.PostDetailActivity_;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_post)
public class MyPostActivity extends BaseActivity {

	private PlotDetailAdapter adapter;
	private List<PostBean> data = new ArrayList<PostBean>();
	@ViewById
	ImageView iv_left, iv_right;
	@ViewById
	TextView tv_title;
	@ViewById
	PullToRefreshListView list_view;

	/**
	 * Runs after the views are bound; it sets up the list and its listeners but starts no request
	 * itself.
	 */
	@AfterViews
	public void init() {
		tv_title.setText("我的发帖");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData() {
		list_view.setPullLoadEnabled(true);
		list_view.getRefreshableView().setDividerHeight(0);
	}

	private void initListener() {
		list_view.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent = new Intent(MyPostActivity.this,
								PostDetailActivity_.class);
						intent.putExtra("status", 2);
						// The tapped position indexes straight into data, the same list the
						// adapter draws.
						intent.putExtra("mid", data.get(position).id);
						startActivity(intent);
					}
				});
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				// Resetting page first makes getMyPost ask for page 1, and clearing the list keeps
				// old rows from staying above the fresh ones.
				page = 0;
				if (data != null) {
					data.clear();
				}
				setOrNotifyAdapter();
				getMyPost();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyPost();
			}
		});
	}

	private void getMyPost() {
		// page counts the pages already loaded, so with two pages shown it is 2 and the request
		// sends "3".
		NetUtils.minePost(GlobalParam.getUserId(), String.valueOf(page + 1),
				new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {

					@Override
					public void onReturn(MinePostBean info) {
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						if (TextUtils.isEmpty(info.error)) {
							if (info.posts == null) {
								info.posts = new ArrayList<PostBean>();
							}
							// An empty first page means there is nothing to show, so the list is
							// emptied; an empty later page only means the end was reached, and
							// page stays put.
							if (info.posts.isEmpty() && page == 0) {
								if (data != null) {
									data.clear();
								}
								setOrNotifyAdapter();
							} else if (info.posts.isEmpty()) {
								ToastCommom.createToastConfig().ToastShow(
										GlobalApplication.context, "没有更多数据了");
							} else {
								if (data == null) {
									data = new ArrayList<PostBean>();
								}
								data.addAll(info.posts);
								// page advances only when rows arrive, so an empty or failed load
								// asks for the same page next time.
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
		// Created once over data and then only notified, since it keeps reading that same list.
		if (adapter == null) {
			adapter = new PlotDetailAdapter(this, data, 2);
			list_view.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}

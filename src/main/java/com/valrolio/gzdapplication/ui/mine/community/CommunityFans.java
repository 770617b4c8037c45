/*
 * Shows the current user's fans in a pull-to-refresh list, fetched ten per page from the fans
 * endpoint. Pull-down reloads page 1 and pull-up asks for the next one. The getDate callback
 * merges replies into mList, which the adapter and the click listener share, and then calls
 * initData to attach or refresh the adapter. On an error reply, a network failure or an empty
 * later page, the page counter drops by one, so the next pull-up retries the same page. Rows reuse
 * the layout of the followed-users list, and tapping one opens that user's detail screen.
 */
package com.valrolio.gzdapplication.ui.mine.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CommunityResult;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommunityFans extends BaseCommunity {
	/**
	 * One-based page counter. getDate sets it, and the callbacks decrement it to roll back.
	 */
	private int pages = 1;
	private int size = 10;
	private List<CommunityResult.UserItem> mList;
	private PullToRefreshListView lv_fans;
	private LvAdapter adapter;

	public CommunityFans(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		// Called from the base constructor. lv_fans has no initializer, so the reference stored
		// here is kept once the subclass fields are set.
		mView = View.inflate(mActivity, R.layout.communiti_fans, null);
		lv_fans = (PullToRefreshListView) mView
				.findViewById(R.id.community_fans);
		// 初始化监听
		initListener();
		return mView;
	}

	public void getDate(int pages) {
		// Stores the requested page before sending. For example, pull-up from page 4 calls
		// getDate(5), and an error reply returns the counter to 4.
		this.pages = pages;
		NetUtils.getCommunity("http://www.app.example/api/userinfo/fans", GlobalParam.getUserId(), pages + "",
				size + "", new BaseNetUtils.OnNetWorkCallBack<CommunityResult>() {

					@Override
					public void onReturn(CommunityResult info) {
						// Success is signalled by an empty error string. Otherwise the message is
						// shown in a toast and the page is undone.
						if (TextUtils.isEmpty(info.error)) {
							if (info.user == null)
								info.user = new ArrayList<CommunityResult.UserItem>();
							// pages here means the argument captured by the callback, not the
							// field. An empty first page empties the list instead of leaving old
							// fans visible.
							if (info.user.isEmpty() && pages == 1) {
								if (mList != null)
									mList.clear();
								initData();
							} else if (info.user.isEmpty()) {
								// An empty later page only shows a toast, and the rows already
								// shown remain. The page goes back one, so the next pull-up asks
								// for it again.
								ToastCommom.createToastConfig().ToastShow(
										GlobalApplication.context, "没有更多数据了");
								CommunityFans.this.pages--;
							} else {
								// The list is created lazily on the first reply that has users.
								// Before that, the adapter counts zero rows.
								if (mList == null)
									mList = new ArrayList<CommunityResult.UserItem>();
								// A first page replaces the old rows while later pages append to
								// them. Three full pages give 30 rows until the next pull-down.
								if (pages == 1 && mList != null)
									mList.clear();
								mList.addAll(info.user);
								initData();
							}
						} else {
							ToastUtils.show(mActivity, info.error);
							CommunityFans.this.pages--;
						}
						// Every reply ends the pull, an empty page included.
						lv_fans.onPullDownRefreshComplete();
						lv_fans.onPullUpRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed pull-down leaves the counter at 0, and the following pull-up
						// requests page 1.
						CommunityFans.this.pages--;
						lv_fans.onPullDownRefreshComplete();
						lv_fans.onPullUpRefreshComplete();
					}
				});
	}

	private void initListener() {
		lv_fans.setAutoRefresh(false);
		// Turns on pull-up loading so onPullUpToRefresh can fire.
		lv_fans.setPullLoadEnabled(true);
		lv_fans.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mActivity,
								UserDetailActivity_.class);
						// The position is used directly as the mList index, so the list's order
						// must match the rows.
						intent.putExtra("uid", mList.get(position).id);
						mActivity.startActivity(intent);

					}
				});
		lv_fans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pages = 1;
				getDate(pages);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is bumped before the request and undone by the callback if nothing
				// new comes back.
				pages++;
				getDate(pages);

			}
		});
	}

	@Override
	public void initData() {
		// The adapter is attached once. Afterwards only a change notification is needed, since it
		// reads mList directly.
		if (adapter == null) {
			adapter = new LvAdapter();
			lv_fans.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public CommunityResult.UserItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommunityResult.UserItem userItem = mList.get(position);
			ViewHodler hodler;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = View.inflate(mActivity,
						R.layout.item_mine_attention, null);
				hodler.head_image = (CircleImageView) convertView
						.findViewById(R.id.head_image);
				hodler.attention_content = (TextView) convertView
						.findViewById(R.id.attention_content);
				hodler.attention_name = (TextView) convertView
						.findViewById(R.id.attention_name);
				hodler.tv_job = (TextView) convertView
						.findViewById(R.id.tv_job);
				hodler.view_line = convertView.findViewById(R.id.view_line);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// 第一条图片上方的view
			if (position == 0) {
				hodler.view_line.setVisibility(View.VISIBLE);
			} else {
				hodler.view_line.setVisibility(View.GONE);
			}
			// The portrait is loaded by the shared ImageLoader with the app's common display
			// options.
			ImageLoader.getInstance().displayImage(userItem.portrait,
					hodler.head_image, ImageLoaderCfg.options);// 头像
			hodler.attention_content.setText(userItem.industry);
			hodler.tv_job.setText(userItem.position);
			hodler.attention_name.setText(userItem.nickname);
			return convertView;
		}

		private class ViewHodler {

			private CircleImageView head_image;
			private TextView attention_content;
			private TextView attention_name;
			private TextView tv_job;
			View view_line;
		}
	}
}

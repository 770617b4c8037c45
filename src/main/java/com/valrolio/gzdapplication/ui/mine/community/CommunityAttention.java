/*
 * Shows the current user's followed users in a pull-to-refresh list, fetched ten per page from the
 * follow endpoint. Pull-down reloads page 1 and pull-up requests the next page. The callback in
 * getDate merges each reply into mList, which the adapter and the click listener both read, then
 * calls initData to attach or refresh the adapter. On an error reply, a network failure or an
 * empty later page, the page counter drops back by one, so the next pull-up retries that page.
 * Tapping a row opens the user detail screen for that row's id.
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

public class CommunityAttention extends BaseCommunity {
	/**
	 * One-based page counter. getDate overwrites it with its argument, and the callbacks decrement
	 * it to roll back.
	 */
	private int pages = 1;
	private int size = 10;
	private List<CommunityResult.UserItem> mList;
	private PullToRefreshListView lv_attention;
	private LvAdapter adapter;

	public CommunityAttention(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		// Runs from the base constructor. lv_attention has no field initializer, so the value set
		// here survives the subclass initialization that follows.
		mView = View.inflate(mActivity, R.layout.communiti_attention, null);
		lv_attention = (PullToRefreshListView) mView
				.findViewById(R.id.community_attention);
		// 初始化监听
		initListener();
		return mView;
	}

	/**
	 * The field takes the requested page before the request is sent, so rollbacks count from it.
	 * For example, a pull-up from page 2 calls getDate(3), and an empty page 3 brings the counter
	 * back to 2.
	 */
	public void getDate(int pages) {
		this.pages = pages;
		NetUtils.getCommunity("http://www.app.example/api/userinfo/follow", GlobalParam.getUserId(),
				pages + "", size + "",
				new BaseNetUtils.OnNetWorkCallBack<CommunityResult>() {

					@Override
					public void onReturn(CommunityResult info) {
						// An empty error string means success. Any other text is shown in a toast
						// and the page is rolled back.
						if (TextUtils.isEmpty(info.error)) {
							if (info.user == null)
								info.user = new ArrayList<CommunityResult.UserItem>();
							// Inside the callback, pages is the getDate argument, not the field.
							// An empty first page clears any rows, so the list shows nothing
							// rather than stale users.
							if (info.user.isEmpty() && pages == 1) {
								if (mList != null)
									mList.clear();
								initData();
							} else if (info.user.isEmpty()) {
								// An empty later page only shows a toast, and the rows already
								// loaded stay. The page goes back one, so the next pull-up asks
								// for it again.
								ToastCommom.createToastConfig().ToastShow(
										GlobalApplication.context, "没有更多数据了");
								CommunityAttention.this.pages--;
							} else {
								// The list is created on the first non-empty reply. Until then
								// getCount reports zero rows.
								if (mList == null)
									mList = new ArrayList<CommunityResult.UserItem>();
								// Page 1 replaces the rows and later pages append. Two pages of
								// ten give 20 rows, and a new pull-down drops back to the first
								// ten.
								if (pages == 1 && mList != null)
									mList.clear();
								mList.addAll(info.user);
								initData();
							}
						} else {
							ToastUtils.show(mActivity, info.error);
							CommunityAttention.this.pages--;
						}
						// Every reply ends the pull, an empty page included.
						lv_attention.onPullDownRefreshComplete();
						lv_attention.onPullUpRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// After a pull-down fails, the counter goes from 1 to 0, so the next
						// pull-up requests page 1 again.
						CommunityAttention.this.pages--;
						lv_attention.onPullDownRefreshComplete();
						lv_attention.onPullUpRefreshComplete();
					}
				});
	}

	private void initListener() {
		lv_attention.setAutoRefresh(false);
		// Enables pull-up loading, which is what triggers onPullUpToRefresh.
		lv_attention.setPullLoadEnabled(true);
		lv_attention.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mActivity,
								UserDetailActivity_.class);
						// The click position indexes mList directly, so the rows and mList must
						// stay in the same order.
						intent.putExtra("uid", mList.get(position).id);
						mActivity.startActivity(intent);

					}
				});
		lv_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pages = 1;
				getDate(pages);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The field is advanced before the request. The callbacks undo this when the page
				// brings no new users.
				pages++;
				getDate(pages);

			}
		});
	}

	@Override
	public void initData() {
		// The first call attaches the adapter. Later calls only notify it, because the adapter
		// reads mList live.
		if (adapter == null) {
			adapter = new LvAdapter();
			lv_attention.getRefreshableView().setAdapter(adapter);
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
			// The portrait loads through the shared ImageLoader using the app-wide display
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
			private TextView tv_job;
			private TextView attention_content;
			private TextView attention_name;
			View view_line;
		}
	}

}

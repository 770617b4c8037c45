/*
 * Shows one community's page: a header with its name, cover, counters, notice and follow button,
 * above a pull-to-refresh list of its posts that NetUtils.plotDetail loads page by page.
 * getPlotDetail is the one loader. Pull-down and returning from another screen go through
 * reloadData, which first resets the page counter to 0, while pull-up asks for the next page and
 * appends it. Each response rewrites the header through updatePlotInfo and fills the shared data
 * list, which setOrNotifyAdapter hands to a single adapter. The follow button, the notice row and
 * the post rows start requests or screens keyed by the id extra.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.PlotDetailAdapter;
import com.valrolio.gzdapplication.bean.FavBean;
import com.valrolio.gzdapplication.bean.PlotBean;
import com.valrolio.gzdapplication.bean.PlotListBean;
import com.valrolio.gzdapplication.bean.PostBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_plot_detail)
public class PlotDetailActivity extends BaseActivity {

	@ViewById
	ImageView iv_left, iv_right;
	@ViewById
	TextView tv_title;
	@ViewById
	LinearLayout ll_parent;
	
	/**
	 * Community id passed in by the caller; it is sent as a string to the detail and follow
	 * requests and passed on to the publish screen.
	 */
	@Extra
	int id;
	@ViewById
	PullToRefreshListView list_view;
	@ViewById
	LinearLayout ll_notice;

	/**
	 * List shared with the adapter by reference; in the normal path it is cleared and refilled in
	 * place rather than replaced, so notifying the adapter is enough.
	 */
	private List<PostBean> data = new ArrayList<PostBean>();
	private PlotDetailAdapter adapter;
	private View headerView;
	TextView tv_plot_name, tv_num, tv_people, tv_notice, tv_favorite;
	ImageView iv_image;
	String notice;

	@AfterViews
	public void init() {
		tv_title.setText("社区");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData() {
		list_view.setPullLoadEnabled(true);
		list_view.getRefreshableView().setDividerHeight(0);
		// The header is inflated by hand and added as list row 0, so its views are looked up from
		// headerView, and every post row sits one position past its adapter index.
		headerView = View.inflate(this, R.layout.item_plot_header, null);
		iv_image = (ImageView) headerView.findViewById(R.id.iv_image);
		tv_people = (TextView) headerView.findViewById(R.id.tv_people);
		tv_notice = (TextView) headerView.findViewById(R.id.tv_notice);
		tv_num = (TextView) headerView.findViewById(R.id.tv_num);
		tv_plot_name = (TextView) headerView.findViewById(R.id.tv_plot_name);
		tv_favorite = (TextView) headerView.findViewById(R.id.tv_favorite);
		ll_notice = (LinearLayout) headerView.findViewById(R.id.ll_notice);
		list_view.getRefreshableView().addHeaderView(headerView, null, true);
	}

	private void initListener() {
		tv_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens unless GlobalParam.isLogin passes; the loading dialog is
				// dismissed in both callbacks.
				if (GlobalParam.isLogin(PlotDetailActivity.this)) {
					LoadingUtils.show(PlotDetailActivity.this);
					NetUtils.favPlot(id + "", GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<FavBean>() {

						@Override
						public void onReturn(FavBean info) {
							LoadingUtils.dismiss();
							// An empty error means success; the returned state then picks the
							// dialog and button label in showMessage.
							if (TextUtils.isEmpty(info.error)) {
								showMessage(info.state);
							} else {
								ToastCommom.createToastConfig().ToastShow(PlotDetailActivity.this, info.error);
							}
						}

						@Override
						public void onFailure(HttpException exception, String message) {
							LoadingUtils.dismiss();
							ToastCommom.createToastConfig().ToastShow(PlotDetailActivity.this, message);
						}
					});
				}
			}
		});
		ll_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(PlotDetailActivity.this, PlotNoticeActivity_.class);
				intent.putExtra("notice", notice);
				startActivity(intent);
			}
		});
		list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; for the rows, position - 1 maps to the adapter, e.g.
				// tapping position 3 opens the post at index 2.
				if (position != 0) {
					try {
						intent = new Intent(PlotDetailActivity.this, PostDetailActivity_.class);
						intent.putExtra("mid", adapter.getItem(position - 1).id);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				// Pull-down restarts from the first page; pull-up keeps the page counter and loads
				// the next page.
				reloadData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPlotDetail();
			}
		});
	}

	private void getPlotDetail() {
		// The server page is page + 1: with page 0 the request asks for "1". Page only advances
		// when posts come back, so a failed or empty pull-up asks for the same page again next
		// time.
		NetUtils.plotDetail(id + "", GlobalParam.getUserId(), (page + 1) + "", new BaseNetUtils.OnNetWorkCallBack<PlotListBean>() {

			@Override
			public void onReturn(PlotListBean info) {
				// Both completions are called because the same callback serves pull-down and
				// pull-up.
				list_view.onPullDownRefreshComplete();
				list_view.onPullUpRefreshComplete();
				if (TextUtils.isEmpty(info.error)) {
					updatePlotInfo(info.community);
					if (info.posts == null) {
						info.posts = new ArrayList<PostBean>();
					}
					// There are three cases. No posts on the first page empties the list. No posts
					// on a later page only shows a no-more-data toast and leaves page unchanged.
					// Otherwise a first page replaces the list, a later page is appended, and page
					// goes up by one.
					if (info.posts.isEmpty() && page == 0) {
						if(data!=null){
							data.clear();
						}
						setOrNotifyAdapter();
					} else if (info.posts.isEmpty()) {
						ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, "没有更多数据了");
					} else {
						if (data == null) {
							data = new ArrayList<PostBean>();
						}
						if (page == 0 && data != null) {
							data.clear();
						}
						data.addAll(info.posts);
						page++;
						setOrNotifyAdapter();
					}
				} else {
					// An error containing 无数据 on the first page is handled as an empty community:
					// the list is cleared and the header still refreshed, and then the error toast
					// is shown.
					if (info.error.contains("无数据") && page == 0) {
						data.clear();
						updatePlotInfo(info.community);
						setOrNotifyAdapter();
					}
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, info.error);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				list_view.onPullDownRefreshComplete();
				list_view.onPullUpRefreshComplete();
				ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, message);
			}
		});
	}

	/**
	 * Creates the adapter once over data; later calls only notify it, which works because data is
	 * changed in place.
	 */
	protected void setOrNotifyAdapter() {
		if (adapter == null) {
			adapter = new PlotDetailAdapter(this, data);
			list_view.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	protected void updatePlotInfo(PlotBean info) {
		tv_plot_name.setText(info.name);
		ImageLoader.getInstance().displayImage(info.cover, iv_image, ImageLoaderCfg.options);
		tv_people.setText("发布人数 " + info.number);
		tv_num.setText("人气 " + info.popular);
		tv_notice.setText(info.notice);
		this.notice = info.notice;
		// isfollow "1" means the user already follows, so the button offers to unfollow.
		if(info.isfollow.equals("1")){
			tv_favorite.setText("取消关注");
		}else{
			tv_favorite.setText("+ 关注");
		}
	}

	@Click(R.id.tv_publish)
	public void publish(View v) {
		if (GlobalParam.isLogin(this)) {
			intent = new Intent(this, PublishPostActivity_.class);
			intent.putExtra("id", id);
			// Request code 131; onActivityResult reloads after any result, so the new post appears
			// on page one.
			startActivityForResult(intent, 131);
		}
	}

	/**
	 * state "0" means the follow was removed; any other value is shown as followed.
	 */
	public void showMessage(String state) {
		if(state.equals("0")){
			DialogUtils.showViewAtCenter(this, DialogUtils.getMessage(this, "您已取消关注!"), getWindow(), ll_parent);
			tv_favorite.setText("+ 关注");
		}else{
			DialogUtils.showViewAtCenter(this, DialogUtils.getMessage(this, "关注成功!"), getWindow(), ll_parent);
			tv_favorite.setText("取消关注");
		}
	}

	public void reloadData() {
		page = 0;
		getPlotDetail();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning result triggers a full reload from page one, whatever the request and
		// result codes are.
		reloadData();
	}

}

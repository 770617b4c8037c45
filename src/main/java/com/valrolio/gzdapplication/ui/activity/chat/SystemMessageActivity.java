/*
 * Shows the user's system messages in a pull-to-refresh list, loaded 15 per page. Pulling down
 * reloads page 1 and replaces the list, and pulling up requests the next page and appends it; a
 * failed page rolls the page counter back. Tapping a message fetches that order's details and
 * opens an order detail screen chosen by the message's mode and status. A message whose point is
 * not "0" is also reported through messageAlready, and a success reloads page 1. mList and the
 * adapter share one list object, so new data reaches the screen through notifyDataSetChanged.
 */
package com.valrolio.gzdapplication.ui.activity.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.SystemMessageAdapter;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.bean.IndentResult;
import com.valrolio.gzdapplication.bean.MessageItem;
import com.valrolio.gzdapplication.bean.MessageResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail1Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail2Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail3Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail4Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight1Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight2Activity_;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_system_message)
public class SystemMessageActivity extends BaseActivity{

	@ViewById LinearLayout ll_parent;
	@ViewById ImageView iv_left;
	@ViewById ImageView iv_right;
	@ViewById TextView tv_title;
	@ViewById	PullToRefreshListView list_view;

	/**
	 * 消息列表的数据list
	 */
	private List<MessageItem> mList;
	private SystemMessageAdapter adapter;
	/**
	 * Number of the last page requested; the pull-up listener increments it before each request.
	 */
	private int page = 1;

	@AfterViews
	public void init() {
		tv_title.setText("系统消息");
		iv_right.setVisibility(View.GONE);
		list_view.setAutoRefresh(false);
		list_view.getRefreshableView().setDividerHeight(0);
		getData(page);
		initListener();
	}

	/**
	 * 网络请求数据(消息)
	 */
	private void getData(final int page) {
		// The page number and the page size of 15 are sent as strings.
		NetUtils.getMessageList(GlobalParam.getUserId(), page + "", "15",
				new BaseNetUtils.OnNetWorkCallBack<MessageResult>() {
					@Override
					public void onReturn(MessageResult info) {
						// Both refresh indicators are reset whichever gesture started the request.
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						if (TextUtils.isEmpty(info.error)) {
							if (mList == null) {
								mList = new ArrayList<MessageItem>();
							}
							// Example: page 1 replaces the contents, while page 3 appends its
							// items after the 30 already loaded from pages 1 and 2.
							if (page == 1) {
								mList.clear();
								mList.addAll(info.message);
							} else {
								mList.addAll(info.message);
							}
							setDate();
						} else {
							ToastUtils.show(SystemMessageActivity.this,info.error);
							// The page that did not load is asked for again by the next pull-up.
							if (page > 1) {
								// The parameter page shadows the field, so the field is set
								// explicitly. Example: a pull-up moves the field to 3, an error
								// sets it back to 2, and the next pull-up asks for page 3 again.
								SystemMessageActivity.this.page = page - 1;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						// A network failure rolls the counter back in the same way, but shows no
						// toast.
						if (page > 1) {
							SystemMessageActivity.this.page = page - 1;
						}
					}
				});
	}

	/**
	 * 设置显示数据
	 */
	protected void setDate() {
		// The adapter is built once around mList; because later loads change that same list in
		// place, a notify is enough to redraw it.
		if (adapter == null) {
			Log.e("------",mList.size()+"");
			adapter = new SystemMessageAdapter(this, mList);
			list_view.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加监听事件
	 */
	private void initListener() {
		// 列表
		list_view.setPullLoadEnabled(true);// 设置上拉加载是否可用，false不可用
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				page = 1;
				getData(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The counter is advanced before the request; getData restores it if that page
				// fails.
				page++;
				getData(page);
			}
		});

		list_view.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// messageItem is final so the two callbacks below can still read its oid,
						// mode, status, point and id.
						final MessageItem messageItem = mList.get(position);
						// 网络请求订单数据
						NetUtils.getOrderDetails(messageItem.oid, GlobalParam.getUserId(),
								new BaseNetUtils.OnNetWorkCallBack<IndentResult>() {
									@Override
									public void onReturn(IndentResult info) {
										if (TextUtils.isEmpty(info.error)) {
											intent = new Intent();
											// 按订单模式和状态选择详情页
											if(messageItem.mode.equals("0")){
												if(messageItem.status.equals("0")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetail1Activity_.class);
												}else if(messageItem.status.equals("1")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetail2Activity_.class);
												}else if(messageItem.status.equals("2")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetail3Activity_.class);
												}else if(messageItem.status.equals("3")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetail4Activity_.class);
												}
											}else{
												if(messageItem.status.equals("0")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetailRight1Activity_.class);
												}else if(messageItem.status.equals("1")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetailRight2Activity_.class);
												}else if(messageItem.status.equals("2")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetailRight2Activity_.class);
												}else if(messageItem.status.equals("3")){
													intent.setClass(SystemMessageActivity.this, MineIndentDetail4Activity_.class);
												}
											}
											// Only the first order in the result is passed on,
											// under "indentitem".
											intent.putExtra("indentitem", info.order.get(0));
											startActivity(intent);
										} else {
											Log.e("---------",info.error);
											ToastUtils.show(SystemMessageActivity.this,info.error);
										}
									}

									@Override
									public void onFailure(HttpException error,String msg) {
									}
								});
						// 更新数据
						if (!messageItem.point.equals("0")) {
							NetUtils.messageAlready(messageItem.id,
									new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {
										@Override
										public void onReturn(ErrorResult info) {
											if (TextUtils.isEmpty(info.error)) {
												page = 1;
												getData(page);
											} else {
												ToastUtils.show(SystemMessageActivity.this,info.error);
											}
										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
										}
									});
						}
					}
				});
	}

}

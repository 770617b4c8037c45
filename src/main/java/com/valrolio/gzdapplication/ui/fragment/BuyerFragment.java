/*
 * Lists the signed-in user's buyer orders under four status tabs, with pull-down refresh, pull-up
 * paging and a detail screen for each tab. A tab tap sets type and highlights the tab, then
 * getDate fetches page 0. The response merges into mList, which the single adapter wraps, and only
 * after that records the loaded tab in currentIndent and the page. isChanged blocks further tab
 * taps until a response or failure arrives, and a failure moves the highlight back to the loaded
 * tab. init reports to the hosting MineMyIndentActivity, so the fragment must be hosted by that
 * activity.
 */
package com.valrolio.gzdapplication.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.IndentResult;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseFragment;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail1Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail2Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail3Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail4Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity;
import com.valrolio.gzdapplication.ui.mine.adapter.IndentListViewAdapter;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_buyer)
public class BuyerFragment extends BaseFragment {

	@ViewById
	PullToRefreshListView lv_indent;

	@ViewById
	RelativeLayout rl_1;
	@ViewById
	RelativeLayout rl_2;
	@ViewById
	RelativeLayout rl_3;
	@ViewById
	RelativeLayout rl_4;

	@ViewById
	TextView tv_1;
	@ViewById
	TextView tv_2;
	@ViewById
	TextView tv_3;
	@ViewById
	TextView tv_4;

	@ViewById
	View view_1;
	@ViewById
	View view_2;
	@ViewById
	View view_3;
	@ViewById
	View view_4;



	/**
	 * Created once in setDate around mList; later loads only notify it, so mList must be changed
	 * in place and not replaced.
	 */
	private IndentListViewAdapter adapter;
	private List<OrderItem> mList = new ArrayList<OrderItem>();
	/**
	 * Page of the last successful load; the refresh listeners change it before sending a request.
	 */
	private int page = 0;
	private int size = 10;

	/**
	 * True from a tab tap until its request returns or fails; taps in between are ignored.
	 */
	public boolean isChanged = false;


	@AfterViews
	public void init() {
		initClick();
		initListener();
		((MineMyIndentActivity)getActivity()).onInited();
	}

	private void initListener() {
		// 点击某个item
		lv_indent.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The detail screen follows the tab that is loaded, not the one last
						// tapped; each is started with request code 100 so that onActivityResult
						// can reload the list.
						if (currentIndent == 0) {
							intent = new Intent(getActivity(),
									MineIndentDetail1Activity_.class);
							intent.putExtra("indentitem",
									mList.get(position));
							startActivityForResult(intent, 100);
						}
						if (currentIndent == 1) {
							intent = new Intent(getActivity(),
									MineIndentDetail2Activity_.class);
							intent.putExtra("indentitem",
									mList.get(position));
							startActivityForResult(intent, 100);
						}
						if (currentIndent == 2) {
							intent = new Intent(getActivity(),
									MineIndentDetail3Activity_.class);
							intent.putExtra("indentitem",
									mList.get(position));
							startActivityForResult(intent, 100);
						}
						if (currentIndent == 3) {
							intent = new Intent(getActivity(),
									MineIndentDetail4Activity_.class);
							intent.putExtra("indentitem",
									mList.get(position));
							startActivityForResult(intent, 100);
						}

					}
				});

		lv_indent.setPullLoadEnabled(true);
		lv_indent
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 0 of the selected type; pull-up asks for the next
						// page, which the response appends.
						page = 0;
						getDate(page, size, type);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						++page;
						getDate(page, size, type);

					}
				});
	}

	/**
	 * Fetches one page of orders for type. The parameters shadow the fields of the same name, so
	 * the fields are written through BuyerFragment.this.
	 */
	private void getDate(final int page, int size, final int type) {

		LoadingUtils.show(getActivity());

		NetUtils.mineIndent("http://www.app.example/api/orders/buylist",
				GlobalParam.getUserId(), page + "", size + "", type + "",
				new BaseNetUtils.OnNetWorkCallBack<IndentResult>() {

					@Override
					public void onReturn(IndentResult info) {
						LoadingUtils.dismiss();
						isChanged = false;
						if (TextUtils.isEmpty(info.error)) {
							if (mList == null) {
								mList = new ArrayList<OrderItem>();
							}
							// Same tab: page 0 replaces the list and later pages append. Different
							// tab: the list is replaced whatever the page. Example: tab 1 showing
							// 20 orders, a pull-up for page 2 appends 10 more to make 30; tapping
							// tab 2 replaces them with its first 10.
							if (currentIndent == type) {
								if (page == 0) {
									mList.clear();
								}

								mList.addAll(info.order);
							} else {
								mList.clear();
								mList.addAll(info.order);
							}
						} else {
							// A no-data error for a first page empties the list so orders from an
							// earlier load are not left showing. A later page past the last keeps
							// the loaded orders, and other errors keep the list as it is.
							if (info.error.contains("无数据") && page == 0) {
								if (mList != null)
									mList.clear();
							}
							ToastUtils.show(getActivity(), info.error);
						}
						setDate();
						// This is updated only after merging, because the merge compares type
						// against the tab that was shown before, and the page goes with it. An
						// error that left the list as it was leaves them too, and puts the shown
						// tab back in place of the one that was tapped.
						if (TextUtils.isEmpty(info.error) || (info.error.contains("无数据") && page == 0)) {
							BuyerFragment.this.currentIndent = type;
							BuyerFragment.this.page = page;
						} else if (currentIndent != -1)
							setTab(BuyerFragment.this.type = currentIndent);
						// Both refresh indicators are closed because the request may have come
						// from either gesture or from a tab tap.
						lv_indent.onPullDownRefreshComplete();
						lv_indent.onPullUpRefreshComplete();
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						LoadingUtils.dismiss();
						isChanged = false;
						// The list is left as it was, and so is its tab.
						if (currentIndent != -1)
							setTab(BuyerFragment.this.type = currentIndent);
						lv_indent.onPullDownRefreshComplete();
						lv_indent.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * Creates the adapter on the first load and only notifies it after that.
	 */
	protected void setDate() {
		if (adapter == null) {
			adapter = new IndentListViewAdapter(getActivity(), mList);
			lv_indent.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initClick() {
		rl_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap on the tab that is already loaded only re-highlights it and clears
				// isChanged, without a request; the other three tabs follow the same pattern.
				if (!isChanged) {
					isChanged = true;
					setTab(0);
					type = 0;
					if (currentIndent != 0)
						getDate(0, size, type);
					else
						isChanged = false;
				}
			}
		});

		rl_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isChanged) {
					isChanged = true;
					setTab(1);
					type = 1;
					if (currentIndent != 1)
						getDate(0, size, type);
					else
						isChanged = false;
				}
			}
		});
		rl_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isChanged) {
					isChanged = true;
					setTab(2);
					type = 2;
					if (currentIndent != 2)
						getDate(0, size, type);
					else
						isChanged = false;
				}
			}
		});
		rl_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isChanged) {
					isChanged = true;
					setTab(3);
					type = 3;
					if (currentIndent != 3)
						getDate(0, size, type);
					else
						isChanged = false;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 12 and 13 from a detail screen both reload the first page of the selected
		// tab.
		if (requestCode == 100 && resultCode == 12) {
			getDate(page = 0, size, type);
		}
		if (requestCode == 100 && resultCode == 13) {
			getDate(page = 0, size, type);
		}
	}

	/**
	 * Tab num gets the highlight text colour and a visible underline view; the other three get the
	 * plain colour and a hidden underline. A num outside 0 to 3 leaves no tab highlighted.
	 */
	public void setTab(int num) {
		if (num == 3) {
			tv_4.setTextColor(Color.parseColor("#7ECFAF"));
		} else {
			tv_4.setTextColor(Color.parseColor("#ABABAB"));
		}

		if (num == 2) {
			tv_3.setTextColor(Color.parseColor("#7ECFAF"));
		} else {
			tv_3.setTextColor(Color.parseColor("#ABABAB"));
		}
		if (num == 1) {
			tv_2.setTextColor(Color.parseColor("#7ECFAF"));
		} else {
			tv_2.setTextColor(Color.parseColor("#ABABAB"));
		}
		if (num == 0) {
			tv_1.setTextColor(Color.parseColor("#7ECFAF"));
		} else {
			tv_1.setTextColor(Color.parseColor("#ABABAB"));
		}

		if (num == 3) {
			view_4.setVisibility(View.VISIBLE);
		} else {
			view_4.setVisibility(View.GONE);
		}
		if (num == 2) {
			view_3.setVisibility(View.VISIBLE);
		} else {
			view_3.setVisibility(View.GONE);
		}
		if (num == 1) {
			view_2.setVisibility(View.VISIBLE);
		} else {
			view_2.setVisibility(View.GONE);
		}
		if (num == 0) {
			view_1.setVisibility(View.VISIBLE);
		} else {
			view_1.setVisibility(View.GONE);
		}
	}

}

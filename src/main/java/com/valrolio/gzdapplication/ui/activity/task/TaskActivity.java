/*
 * Runs the task hall: a paged, pull-to-refresh list of tasks narrowed by a keyword, two type ids,
 * a price range and a location. Filter values start from intent extras and are replaced by the
 * type, address and price pickers. Each picker resets paging, shows a loading indicator and
 * reloads. getTaskList sends page + 1 and, on a non-empty reply, appends to the shared data list
 * and advances page. setOrNotifyAdapter creates the adapter once and only notifies it afterwards.
 * Categories are fetched at start into categoryList, which the type picker needs before it can
 * open.
 */
package com.valrolio.gzdapplication.ui.activity.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.TaskAdapter;
import com.valrolio.gzdapplication.bean.ChildCategory;
import com.valrolio.gzdapplication.bean.CityBean;
import com.valrolio.gzdapplication.bean.PricesBean;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;
import com.valrolio.gzdapplication.bean.TaskItemBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.OnScreenItemClickListener;
import com.valrolio.gzdapplication.utils.ScreenUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_task)
public class TaskActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	LinearLayout ll_screen;
	@ViewById
	ImageView iv_left;
	@ViewById
	PullToRefreshListView list_view;
	@ViewById
	TextView tv_address;
	@ViewById
	TextView tv_price;
	@ViewById
	TextView tv_type;
	@ViewById
	TextView tv_bg;
	@Extra
	String key;

	@Extra
	String tp0;

	@Extra
	String tp1;

	/**
	 * Location and price hold the ids chosen in the pickers. Until a pick is made they are null
	 * when passed to taskList.
	 */
	String location;

	String price;

	TextView tv_search_result;

	/**
	 * Number of pages already loaded. While it is 0, the next non-empty reply replaces the list
	 * instead of extending it.
	 */
	private int page = 0;

	@ViewById
	LinearLayout ll_parent;

	private List<TaskItemBean.TaskItem> data = new ArrayList<TaskItemBean.TaskItem>();

	private TaskAdapter adapter;

	/**
	 * Read from the "flag" int extra. Any value other than -1 turns on the search-result header.
	 */
	private int flag;

	@AfterViews
	public void init() {
		tv_title.setText("任务大厅");
		iv_right.setVisibility(View.GONE);
		setDefutMenu();
		initData();
		initListener();
	}

	private void setDefutMenu() {
		// 子类型
		tv_type.setText("任务类型");

		// 价格
		tv_price.setText("价格区间");

		// 地址
		tv_address.setText("所在地区");
	}

	private void initData() {
		list_view.setPullLoadEnabled(true);
		list_view.getRefreshableView().setDividerHeight(0);

		flag = getIntent().getIntExtra("flag", -1);

		// Either branch puts exactly one header at position 0, which the item click handler skips
		// by subtracting one.
		if (flag != -1) {
			addSearchHeader();
		} else {
			list_view.getRefreshableView().addHeaderView(
					View.inflate(this, R.layout.item_base_padding, null));
		}

		if (getIntent() != null) {
			// tp1 is read from the intent again here. A non-blank "name" extra replaces the
			// default type label.
			tp1 = getIntent().getStringExtra("tp1");
			String name = getIntent().getStringExtra("name");
			if (name != null && name.trim().length() > 0) {
				tv_type.setText(name);
			}
		}

		getTaskCategory();
	}

	private void addSearchHeader() {
		View view = View.inflate(this, R.layout.item_search_result, null);
		tv_search_result = (TextView) view.findViewById(R.id.tv_search_result);
		list_view.getRefreshableView().addHeaderView(view);
	}

	public List<TaskCategoryBean.Category> categoryList;

	private void initListener() {
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				page = 0;
				getTaskList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTaskList();
			}
		});
		list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so list positions run one ahead of adapter indexes:
				// tapping position 3 opens data item 2.
				if (position != 0) {
					Intent intent = new Intent(TaskActivity.this, TaskDetailActivity_.class);
					intent.putExtra("id", adapter.getItem(position - 1).id);
					startActivity(intent);
				}
			}
		});
	}

	private void getTaskList() {
		// The server page is one-based. With page 0 this sends "1"; after a non-empty reply page
		// becomes 1, so the next pull-up sends "2".
		NetUtils.taskList(key, tp0, tp1, price, location, (page + 1) + "",
				new BaseNetUtils.OnNetWorkCallBack<TaskItemBean>() {
					@Override
					public void onReturn(TaskItemBean info) {
						// The loading dialog and both refresh indicators are closed on every
						// reply, since a picker, a pull-down or a pull-up may have started this
						// request.
						LoadingUtils.dismiss();
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();

						if (TextUtils.isEmpty(info.error)) {
							if (tv_search_result != null) {
								tv_search_result.setText("为您找到相关任务" + info.total + "条");
							}
							if (info.mission == null) {
								info.mission = new ArrayList<TaskItemBean.TaskItem>();
							}

							// An empty reply on the first page clears the list to show no results.
							// An empty reply on a later page keeps the shown rows and only reports
							// that there is no more data.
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
									data = new ArrayList<TaskItemBean.TaskItem>();
								}
								// On a first-page reply the old rows are dropped before adding, so
								// a filter change or pull-down shows only the fresh results.
								if (page == 0 && data != null)
									data.clear();
								data.addAll(info.mission);
								page++;
								setOrNotifyAdapter();
							}

						} else {
							// An error containing "无数据" is treated as an empty result: the count
							// shows 0 and the list is cleared. Every error text is still shown as
							// a toast.
							if (info.error.contains("无数据")) {
								if (tv_search_result != null) {
									tv_search_result.setText("为您找到相关任务" + 0 + "条");
								}
								if (data != null)
									data.clear();
								clearData();
								setOrNotifyAdapter();
							}
							ToastCommom.createToastConfig().ToastShow(GlobalApplication.context,
									info.error);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LoadingUtils.dismiss();
						list_view.onPullDownRefreshComplete();
						list_view.onPullUpRefreshComplete();
						ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, arg1);
					}
				});
	}

	/**
	 * The adapter is built on the data list object itself, so later changes to that same list only
	 * need a notify.
	 */
	protected void setOrNotifyAdapter() {
		if (adapter == null) {
			adapter = new TaskAdapter(TaskActivity.this, data);
			list_view.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches categories with an empty parent id and stores the reply's mission list. On failure
	 * categoryList is left unchanged, so the type picker fetches again while it is still null.
	 */
	public void getTaskCategory() {
		NetUtils.taskCategory("", new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {

			@Override
			public void onReturn(TaskCategoryBean info) {
				if (TextUtils.isEmpty(info.error)) {
					categoryList = info.mission;
				} else {
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, info.error);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, arg1);
			}
		});
	}

	@Click(R.id.ll_type)
	public void type(View v) {
		// If categories have not arrived yet, the tap starts another fetch and asks the user to
		// wait instead of opening the picker.
		if (categoryList == null) {
			getTaskCategory();
			ToastCommom.createToastConfig().ToastShow(this, "加载任务类型数据中...");
		} else {
			ScreenUtils.showTypeScreen(getWindow(), ll_screen, this, categoryList, list_view,
					tv_type, tv_bg, new OnScreenItemClickListener() {
						@Override
						public void onClick(Object item) {
							clearData();
							LoadingUtils.show(TaskActivity.this);
							// A picked child category replaces any tp1 that came from the intent.
							tp1 = ((ChildCategory) item).id;
							tv_type.setText(((ChildCategory) item).text);
							getTaskList();
						}
					});
		}
	}

	/**
	 * Only page is reset. The rows stay visible until the next first-page reply clears them.
	 */
	public void clearData() {
		page = 0;
	}

	@Click(R.id.ll_address)
	public void address(View v) {
		ScreenUtils.showCity(getWindow(), ll_screen, this, ll_parent, tv_address, tv_bg,
				new OnScreenItemClickListener<Object>() {

					@Override
					public void onClick(Object item) {
						// Resetting page first makes the coming reply replace the list rather than
						// append to it.
						clearData();
						CityBean CB = (CityBean) item;
						// The city's id becomes the location filter, and its name becomes the
						// address label.
						location = CB.id;
						tv_address.setText(CB.name);
						LoadingUtils.show(TaskActivity.this);
						getTaskList();
					}
				});
	}

	@Click(R.id.ll_price)
	public void price(View v) {
		DialogUtils.getScreenPrice(TaskActivity.this, ll_screen, list_view, tv_price, tv_bg,
				new OnScreenItemClickListener<Object>() {
					@Override
					public void onClick(Object item) {
						clearData();
						PricesBean PB = (PricesBean) item;
						// The chosen PricesBean supplies both the id sent as the price filter and
						// the text shown on the price tab.
						price = PB.getId();
						tv_price.setText(PB.getText());
						LoadingUtils.show(TaskActivity.this);
						getTaskList();
					}
				});
	}
}

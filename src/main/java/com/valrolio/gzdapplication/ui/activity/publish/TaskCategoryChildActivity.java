/*
 * Lists the subcategories under one parent category and returns the tapped one to the screen that
 * opened it. The parent id arrives as the "pid" extra and is sent with every fetch, both on start
 * and on each pull-down refresh. A tap puts the row's text under "str" and its id under "typeId",
 * sets result code 111 and finishes. TaskCategoryActivity checks for that code to pass the pick
 * further up.
 */
package com.valrolio.gzdapplication.ui.activity.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.TaskCategoryChildAdapter;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_task_category)
public class TaskCategoryChildActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	PullToRefreshListView list_view;
	/**
	 * Parent category id injected from the launching intent. It is the only value that changes the
	 * category request made by this screen.
	 */
	@Extra
	String pid;
	
	@AfterViews
	public void init() {
		tv_title.setText("分类");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData() {
		list_view.setAutoRefresh(false);
		list_view.getRefreshableView().setDividerHeight(0);
		getTaskCategory();
	}


	private void getTaskCategory() {
		NetUtils.taskCategory(pid, new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {

			@Override
			public void onReturn(TaskCategoryBean info) {
				// The pull-down indicator is stopped first, so it ends on success and on error
				// alike.
				list_view.onPullDownRefreshComplete();
				// Each successful reply installs a new adapter, so a refresh replaces the previous
				// list entirely.
				if(TextUtils.isEmpty(info.error)){
					list_view.getRefreshableView().setAdapter(
							new TaskCategoryChildAdapter(TaskCategoryChildActivity.this, info.mission));
				}else{
					ToastCommom.createToastConfig().ToastShow(
							TaskCategoryChildActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				list_view.onPullDownRefreshComplete();
				ToastCommom.createToastConfig().ToastShow(
						TaskCategoryChildActivity.this, arg1);
			}
		});
	}

	private void initListener() {
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTaskCategory();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Both extras come from the same tapped row. Result code 111 must match the check
				// in the caller's onActivityResult, or the pick is not forwarded.
				intent.putExtra("str", ((TaskCategoryChildAdapter)list_view.getRefreshableView().getAdapter()).getItem(position).text);
				intent.putExtra("typeId", ((TaskCategoryChildAdapter)list_view.getRefreshableView().getAdapter()).getItem(position).id);
				setResult(111, intent);
				finish();
			}
		});
	}
}

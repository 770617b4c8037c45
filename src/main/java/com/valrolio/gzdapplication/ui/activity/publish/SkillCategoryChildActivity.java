/*
 * Lists the sub-categories of the parent id received as the "pid" extra, using the same request
 * and layout as the top-level screen. Tapping an item returns its text as "str" and its id as
 * "typeId" with result code 111, then finishes. SkillCategoryActivity checks for that code before
 * relaying the values.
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

/**
 * @包名:com.valrolio.gzdapplication.ui.activity.publish
 * @功能:技能分类
 */
@EActivity(R.layout.activity_task_category)
public class SkillCategoryChildActivity extends BaseActivity {
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_title;
	@Extra
	String pid;
	@ViewById
	PullToRefreshListView list_view;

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
		// Same request as the top level, but with pid as the parent, so only that category's
		// children come back.
		NetUtils.skillCategory(pid, new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {

			@Override
			public void onReturn(TaskCategoryBean info) {
				// Completing the refresh in both callbacks keeps the pull-down spinner from
				// staying visible.
				list_view.onPullDownRefreshComplete();
				if (TextUtils.isEmpty(info.error)) {
					list_view.getRefreshableView().setAdapter(new TaskCategoryChildAdapter(SkillCategoryChildActivity.this, info.technology));
				}else{
					ToastCommom.createToastConfig().ToastShow(SkillCategoryChildActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				list_view.onPullDownRefreshComplete();
				ToastCommom.createToastConfig().ToastShow(SkillCategoryChildActivity.this, msg);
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
				// Label and id are read from the adapter item at the tapped position.
				String cstr = ((TaskCategoryChildAdapter) list_view.getRefreshableView().getAdapter()).getItem(position).text;
				String ctypeId = ((TaskCategoryChildAdapter) list_view.getRefreshableView().getAdapter()).getItem(position).id;
				intent.putExtra("str", cstr);
				intent.putExtra("typeId", ctypeId);
				// 111 is the custom result code the parent screen checks; finishing right after
				// hands the values back to it.
				SkillCategoryChildActivity.this.setResult(111, intent);
				finish();
			}
		});
	}
}

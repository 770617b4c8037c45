/*
 * Lists the top-level skill categories, fetched with parent id "0", in a pull-to-refresh list.
 * Tapping an item opens SkillCategoryChildActivity_ with that item's id as pid. When the child
 * answers with result code 111, the activity relays its "str" and "typeId" extras unchanged to its
 * own caller and finishes. The caller therefore gets the same result as if it had used the child
 * screen directly.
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
import com.valrolio.gzdapplication.adapter.TaskCategoryAdapter;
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
import org.androidannotations.annotations.ViewById;

/**
* @包名:com.valrolio.gzdapplication.ui.activity.publish
* @功能:技能分类
 */
@EActivity(R.layout.activity_task_category)
public class SkillCategoryActivity extends BaseActivity {
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_title;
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
		// Auto refresh is off and the first load is started here; a pull-down calls
		// getTaskCategory again.
		list_view.setAutoRefresh(false);
		list_view.getRefreshableView().setDividerHeight(0);
		getTaskCategory();
	}

	private void getTaskCategory() {
		NetUtils.skillCategory("0", new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {

			@Override
			public void onReturn(TaskCategoryBean info) {
				// Ending the refresh in both callbacks stops the pull-down spinner whether the
				// request succeeds or fails.
				list_view.onPullDownRefreshComplete();
				if (TextUtils.isEmpty(info.error)) {
					// Each load builds a new adapter, replacing the whole list.
					list_view.getRefreshableView().setAdapter(new TaskCategoryAdapter(SkillCategoryActivity.this, info.technology));
				}else{
					ToastCommom.createToastConfig().ToastShow(SkillCategoryActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				list_view.onPullDownRefreshComplete();
				ToastCommom.createToastConfig().ToastShow(SkillCategoryActivity.this, msg);
			}
		});
	}

	private void initListener() {
		list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(SkillCategoryActivity.this,SkillCategoryChildActivity_.class);
				// The tapped item's id is read through the adapter and passed as the child's
				// "pid"; request code 132 is matched in onActivityResult.
				intent.putExtra("pid", ((TaskCategoryAdapter)list_view.getRefreshableView().getAdapter()).getItem(position).id);
				startActivityForResult(intent, 132);
			}
		});
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTaskCategory();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a child selection, request 132 with result code 111, is relayed; backing out of the
		// child keeps this list open.
		if (requestCode == 132 && resultCode == 111) {
			String cstr = data.getStringExtra("str");
			String ctypeId = data.getStringExtra("typeId");
			Intent intent = new Intent();
			intent.putExtra("str", cstr);
			intent.putExtra("typeId", ctypeId);
			setResult(111,intent);
			finish();
		}
	}
}

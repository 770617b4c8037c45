/*
 * Shows the first level of task categories in a pull-to-refresh list and passes a chosen
 * subcategory back to its caller. On start it sets the header, turns off auto refresh and fetches
 * categories with parent id "0". A pull-down fetches them again. Tapping a row opens
 * TaskCategoryChildActivity_ with that row's id as "pid" under request code 132. When the child
 * returns result code 111, its "str" and "typeId" extras are copied into a new result with the
 * same code and this screen closes, so the caller receives the picked subcategory directly.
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

@EActivity(R.layout.activity_task_category)
public class TaskCategoryActivity extends BaseActivity{

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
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
		// Auto refresh is turned off, and the first load is started explicitly by getTaskCategory
		// below.
		list_view.setAutoRefresh(false);
		list_view.getRefreshableView().setDividerHeight(0);
		getTaskCategory();
	}


	private void getTaskCategory() {
		NetUtils.taskCategory("0", new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {

			@Override
			public void onReturn(TaskCategoryBean info) {
				// The refresh indicator is closed first on both paths, so a pull-down stops
				// spinning whether the reply carries data or an error.
				list_view.onPullDownRefreshComplete();
				// An empty error field means success. A new adapter is built from the reply's
				// mission list each time instead of updating the old one.
				if(TextUtils.isEmpty(info.error)){
					list_view.getRefreshableView().setAdapter(
							new TaskCategoryAdapter(TaskCategoryActivity.this, info.mission));
				}else{
					ToastCommom.createToastConfig().ToastShow(
							TaskCategoryActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				list_view.onPullDownRefreshComplete();
				ToastCommom.createToastConfig().ToastShow(
						TaskCategoryActivity.this, arg1);
			}
		});
	}

	private void initListener() {
		list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(TaskCategoryActivity.this,TaskCategoryChildActivity_.class);
				// The adapter is read back from the list view, so a row can only be tapped after a
				// load has succeeded and set an adapter.
				intent.putExtra("pid",((TaskCategoryAdapter)list_view.getRefreshableView().getAdapter()).getItem(position).id);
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
		// Only the child screen's reply (request 132) with result 111 is forwarded. Any other
		// result leaves this screen open.
		if(requestCode == 132 && resultCode == 111){
			String str = data.getStringExtra("str");
			String typeId = data.getStringExtra("typeId");
			Intent intent = new Intent();
			intent.putExtra("str", str);
			intent.putExtra("typeId", typeId);
			setResult(111, intent);
			finish();
		}
	}
}

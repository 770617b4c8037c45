/*
 * Lists task categories fetched from the server and opens the task list for the row tapped.
 * getTaskCategory flattens each top-level category into a header row followed by its child rows,
 * all as ChildCategory items, and hands that list to a CategoryAdapter. The item listener reads
 * rows back from that adapter, so taps only do something once the request has returned. Tapping a
 * child row starts TaskActivity_ with the row's id as "tp1" and closes this screen.
 */
package com.valrolio.gzdapplication.ui.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.CategoryAdapter;
import com.valrolio.gzdapplication.bean.ChildCategory;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.task.TaskActivity_;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 任务分类
 * 
 */

@EActivity(R.layout.activity_category)
public class CategoryActivity extends BaseActivity {

	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_title;
	@ViewById
	ListView list_view;

	@AfterViews
	public void init(){

		tv_title.setText("任务分类");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData() {

		list_view.setDividerHeight(0);
		getTaskCategory();
	}

	private void initListener() {

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter is the one set in onReturn; until the response arrives the ListView
				// has no rows, so no click can reach here.
				ChildCategory info = ((CategoryAdapter) list_view.getAdapter()).getItem(position);
				// "-2" 为分类标题行，不可点击
				if(!info.id.equals("-2")){
					intent = new Intent(CategoryActivity.this, TaskActivity_.class);
					intent.putExtra("tp1", info.id);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * 获取分类
	 */
	public void getTaskCategory() {

		// An empty string is passed as the first argument. Both a server-reported error and a
		// transport failure end in a toast, and then the list stays empty.
		NetUtils.taskCategory("", new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {

			@Override
			public void onReturn(TaskCategoryBean info) {

				// An empty error field means success. For example, categories A (children a1, a2)
				// and B (child b1) become the rows: A header, a1, a2, B header, b1, where each
				// header carries id "-2".
				if (TextUtils.isEmpty(info.error)) {
					List<TaskCategoryBean.Category> categoryList = info.mission;
					List<ChildCategory> list = new ArrayList<>();
					for (TaskCategoryBean.Category category : categoryList) {
						list.add(new ChildCategory("-2", category.text, true));
						list.addAll(category.son);
					}
					CategoryAdapter adapter = new CategoryAdapter(CategoryActivity.this, list);
					list_view.setAdapter(adapter);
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
}

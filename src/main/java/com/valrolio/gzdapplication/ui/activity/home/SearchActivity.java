/*
 * Search screen that keeps past queries in a SearchDao and shows them through a SearchAdapter.
 * notifyAdapter creates the dao on first use and rebuilds the adapter from the saved searches.
 * init runs it before initListener because the listener reads adapter and searchDao. A search,
 * whether typed or picked from history, opens TaskActivity_ with the text as "key" and "flag" 0,
 * then closes this screen.
 */
package com.valrolio.gzdapplication.ui.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.SearchAdapter;
import com.valrolio.gzdapplication.dao.SearchDao;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.task.TaskActivity_;
import com.valrolio.gzdapplication.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索界面
 * 
 */

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

	@ViewById
	EditText et_search;
	@ViewById
	ListView list_view;

	/**
	 * Replaced by a new instance on every notifyAdapter call rather than updated in place.
	 */
	SearchAdapter adapter;
	SearchDao searchDao;

	@AfterViews
	public void init(){

		list_view.setDividerHeight(0);
		notifyAdapter();
		initListener();
	}

	private void initListener() {

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 最后一项为清空搜索记录
				if(position==adapter.getCount()-1){
					searchDao.removeAllSearch();
					// After removeAllSearch, a fresh adapter is built from the now empty dao, so
					// the list redraws without the old entries.
					notifyAdapter();
				}else{
					intent = new Intent(SearchActivity.this,TaskActivity_.class);
					intent.putExtra("key", ((SearchAdapter)list_view.getAdapter()).getItem(position));
					intent.putExtra("flag", 0);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Click(R.id.btn_search)
	public void search(View v){

		String content = et_search.getText().toString().trim();
		// The input is trimmed first, so text made only of spaces counts as empty and is rejected.
		if(TextUtils.isEmpty(content)){
			ToastUtils.show(SearchActivity.this, "请输入搜索内容");
		}else{
			// The query is stored before leaving, so it shows up in the history the next time this
			// screen opens.
			searchDao.saveSearch(content);
			intent = new Intent(this,TaskActivity_.class);
			intent.putExtra("key", content);
			intent.putExtra("flag", 0);
			startActivity(intent);
			finish();
		}
	}

	public void notifyAdapter(){

		if(searchDao == null){
			searchDao = new SearchDao(this);
		}
		adapter = new SearchAdapter(this, searchDao.getSearch());
		list_view.setAdapter(adapter);
	}
}

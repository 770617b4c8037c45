/*
 * Searches locally stored chat users by the typed text and opens a chat with the chosen one. Each
 * edit of the search field builds a new list adapter from userDao.searchUser, or an empty one when
 * the field is cleared. Tapping a row reads that user from the current adapter, packs its name,
 * nick and avatar into an HxUserBean, starts the chat screen with it and closes this screen. init
 * must create the UserDao before the text listener can run a search.
 */
package com.valrolio.gzdapplication.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.easeui.domain.EaseUser;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.UserAdapter;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.dao.UserDao;
import com.valrolio.gzdapplication.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_user)
public class SearchUserActivity extends BaseActivity{

	@ViewById EditText et_search;
	@ViewById ListView list_view;
	
	private UserDao userDao;
	
	@AfterViews
	public void init(){
		initData();
		initListener();
	}

	private void initData() {
		userDao = new UserDao(this);
	}
	
	private void initListener() {
		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field shows an empty list instead of querying the DAO with an empty
				// string.
				if(TextUtils.isEmpty(s + "")){
					list_view.setAdapter(new UserAdapter(SearchUserActivity.this, new ArrayList<EaseUser>()));
				}else{
					List<EaseUser> list = userDao.searchUser(s+"");
					list_view.setAdapter(new UserAdapter(SearchUserActivity.this, list));
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The user is read from the adapter that is currently set, so the position matches
				// the rows the user actually sees.
				EaseUser easeUser = ((UserAdapter)list_view.getAdapter()).getItem(position);
				HxUserBean userInfo = new HxUserBean(easeUser.getUsername(), easeUser.getNick(), easeUser.getAvatar());
				// The user id is sent twice: as the "userId" extra and inside the serialized
				// "userInfo" bean.
				intent = new Intent(SearchUserActivity.this, ChatActivity_.class).putExtra("userId",userInfo.userId);
				Bundle b = new Bundle();
				b.putSerializable("userInfo", userInfo);
				intent.putExtras(b);
				startActivity(intent);
				// Finishing here means that going back from the chat skips the search screen.
				SearchUserActivity.this.finish();
			}
		});
	}
	
	@Click(R.id.tv_cancel)
	public void cancel(View view){
		finish();
	}
}

/*
 * Lets the user write a comment and post it for the item identified by the mid extra. commit trims
 * the text, shows a prompt if it is empty, otherwise posts it with the current user id. On success
 * a centred message dialog is shown, and only when it is dismissed does the screen set result 111
 * and close; server errors and network failures are shown as toasts and the screen stays open with
 * the text intact.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.FavBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {
	@Extra String mid;
	@ViewById ImageView iv_left,iv_right;
	@ViewById TextView tv_title;
	@ViewById EditText et_comment;
	@ViewById LinearLayout ll_parent;
	/**
	 * Runs once the views are bound, setting the title and hiding the right-hand button.
	 */
	@AfterViews public void init(){
		tv_title.setText("评论");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}
	
	private void initData(){
		
		
	}
	private void initListener(){
		
	}
	@Click(R.id.tv_post)public void commit(View view){
		String content = et_comment.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.show(this, "请输入内容");
		}else{
			// Only non-empty trimmed text reaches the server; the user id is read from GlobalParam
			// when the post is made.
			NetUtils.commentPost(mid+"", GlobalParam.getUserId(), content, new BaseNetUtils.OnNetWorkCallBack<FavBean>() {
				
				@Override
				public void onReturn(FavBean info) {
					if(TextUtils.isEmpty(info.error)){
						DialogUtils.showViewAtCenter(CommentActivity.this, DialogUtils.getMessage(CommentActivity.this, "评论成功"), getWindow(), ll_parent, new DialogUtils.OnMessageDismissListener() {
							
							@Override
							public void onDismiss() {
								// Setting the result inside the dismiss callback ties closing the
								// screen to the user dismissing the success message.
								setResult(111);
								finish();
							}
						});
					}else{
						ToastCommom.createToastConfig().ToastShow(CommentActivity.this, info.error);
					}
				}
				
				@Override
				public void onFailure(HttpException exception, String message) {
					ToastCommom.createToastConfig().ToastShow(CommentActivity.this, message);
				}
			});
		}
	}
}

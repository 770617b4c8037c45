/*
 * Lets the user rate an order with stars and text. The amount from the "money" extra is shown with
 * a yuan sign. Tapping the commit view sends the star rating and trimmed text for the order in the
 * "indentid" extra through NetUtils.commentIndent. A loading indicator is shown before the request
 * and dismissed in both callbacks. On an empty error the activity sets result code 111 and
 * finishes, so the caller can tell a rating was saved; otherwise the server or network message is
 * toasted.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_recomment)
public class MineCommentActivity extends BaseActivity{

	@ViewById
	TextView tv_title,
			tv_money,
			tv_message_commit;
	@ViewById
	ImageView iv_right;
	@ViewById
	RatingBar rb_comment;
	@ViewById
	EditText ed_message_content;
	@AfterViews
	public void init(){
		tv_title.setText("评价");
		iv_right.setVisibility(View.GONE);
		initData();
	}
	
	private void initData() {
		String money = getIntent().getStringExtra("money");
		// If the extra is absent, string concatenation shows "￥null".
		tv_money.setText("￥"+money);
	}
	
	@Click(R.id.tv_message_commit)
	public void clickCommit(View v){
		String content = ed_message_content.getText().toString().trim();
		// A rating of zero means no star was chosen. This check runs before the content check, so
		// an empty form reports the missing stars first.
		if(rb_comment.getRating() > 0){
			if(content.equals("")){
				ToastUtils.show(getApplicationContext(), "请输入评价的内容");
			}else{
				LoadingUtils.show(this);
				String indentid = getIntent().getStringExtra("indentid");
				// The float rating is sent as text, e.g. 3.5 becomes "3.5" and 4 becomes "4.0".
				NetUtils.commentIndent(indentid, rb_comment.getRating()+"", content, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {
					@Override
					public void onReturn(ErrorResult info) {
						LoadingUtils.dismiss();
						if(TextUtils.isEmpty(info.error)){
							ToastUtils.show(getApplicationContext(), "订单评价成功");
							setResult(111);
							finish();
						}else{
							ToastUtils.show(getApplicationContext(), info.error);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String error) {
						LoadingUtils.dismiss();
						ToastUtils.show(getApplicationContext(), error);
					}
				});
			}
		}else{
			ToastUtils.show(getApplicationContext(), "请选择评价星级");
		}
	}
}

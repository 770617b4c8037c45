/*
 * Detail screen for a sold order, where the seller accepts or rejects an incoming request. The
 * contant_sell2 button rejects through NetUtils.crejectIndent, and the indent_comment button
 * accepts through NetUtils.agreeIndent; both act only after a confirm dialog. On success, a
 * message is shown whose click sets result 12 for a rejection or 13 for an acceptance and then
 * finishes. A server error or a network failure shows a toast and leaves the screen open.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 卖的订单1
 */
@EActivity(R.layout.activity_mine_r1)
public class MineIndentDetailRight1Activity extends BaseActivity {
	@ViewById
	TextView tv_title,tv_right,tv_content,tv_name
	,tv_taskname,tv_taskdate,tv_tasktime,tv_taskaddress,tv_taskdetail;
	@ViewById
	CircleImageView civ_image;
	@ViewById
	ImageView iv_right;
	@ViewById
	LinearLayout ll_parent;
	private OrderItem orderItem;
	/**
	 * Closes the activity on any message, whatever its what value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};
	
	@AfterViews
	public void init(){
		tv_title.setText("订单详情");
		iv_right.setVisibility(View.GONE);
		// Precondition: an OrderItem under "indentitem", dereferenced by initData.
		orderItem = (OrderItem) getIntent().getSerializableExtra("indentitem");
		initData();
		initClick();
	}

	
    @Click(R.id.civ_image)
    public void user(View view) {
        intent = new Intent(this, UserDetailActivity_.class);
        intent.putExtra("uid", orderItem.uid);
        startActivity(intent);
    }

	private void initClick() {
	
	}
	private void initData() {
		ImageLoader.getInstance().displayImage(orderItem.portrait, civ_image, ImageLoaderCfg.header_options);
		tv_name.setText(orderItem.nickname);
		tv_content.setText("愿付酬金  "+orderItem.price);
		tv_taskname.setText(orderItem.name);
		tv_taskdate.setText(orderItem.date);
		tv_tasktime.setText(orderItem.time);
		tv_taskaddress.setText(orderItem.address);
		tv_taskdetail.setText(orderItem.descript);
	}
	
    @Click(R.id.contant_sell2)
    public void returnIndent(View v){
    	// Despite the view id, this handler rejects the order.
    	DialogUtils.showViewAtCenter(this, DialogUtils.getDialog(this, "您确定要要拒绝该订单吗？","请确认无误后再拒绝", "我确定", "再想想",new DialogUtils.onMyDialogClickListener() {
			
			@Override
			public void onCommit() {
				// Unlike the buyer screens, no loading indicator is shown while the request runs.
				NetUtils.crejectIndent(orderItem.id, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

					@Override
					public void onReturn(ErrorResult info) {
						// An empty error field means the server accepted the rejection.
						if(TextUtils.isEmpty(info.error)){
							View view =DialogUtils.getMessage2(getApplicationContext(), "该订单已经被您拒绝！小伙伴该不高兴了",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Result 12 tells the caller the order was rejected; it is set
									// only once the seller taps the message.
									setResult(12);
									finish();
								}
							});
							DialogUtils.showViewAtCenter(getApplicationContext(),view, getWindow(), ll_parent);
						}else{
							ToastUtils.show(getApplicationContext(), info.error);
						}
						
					}
					
					@Override
					public void onFailure(HttpException exception, String message) {
						// Network failures show the library's message and keep the order open for
						// another try.
						ToastUtils.show(getApplicationContext(), message);
					}
				});
			}
			@Override
			public void onCancel() {
				
			}
		}), getWindow(), ll_parent);
    }
    
    /**
     * Despite the view id, this handler accepts the order rather than commenting on it.
     */
    @Click(R.id.indent_comment)
    public void commentIndent(View v){
    	DialogUtils.showViewAtCenter(this, DialogUtils.getDialog(this, "您确定要要接受该订单吗？","请确认无误后再接受", "我确定", "再想想",new DialogUtils.onMyDialogClickListener() {
			
			@Override
			public void onCommit() {
				// Sends only the order id; the reply is handled like the rejection reply.
				NetUtils.agreeIndent(orderItem.id, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

					@Override
					public void onReturn(ErrorResult info) {
						if(TextUtils.isEmpty(info.error)){
							View view = DialogUtils.getMessage2(getApplicationContext(), "订单已经生成！请尽快进行服务",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Result 13 marks acceptance, distinct from 12 for rejection,
									// so the caller can tell the two outcomes apart.
									setResult(13);
									finish();
								}
							});
							DialogUtils.showViewAtCenter(getApplicationContext(),view, getWindow(), ll_parent);
						}else{
							// A non-empty error string is shown as-is, and the screen stays open.
							ToastUtils.show(getApplicationContext(), info.error);
						}
						
					}
					
					@Override
					public void onFailure(HttpException exception, String message) {
						ToastUtils.show(getApplicationContext(), message);
					}
				});
				
			}
			@Override
			public void onCancel() {
				
			}
		}), getWindow(), ll_parent);
    }
}

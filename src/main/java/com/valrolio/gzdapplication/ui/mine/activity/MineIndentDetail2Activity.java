/*
 * Shows one bought order passed in the launching Intent and moves it through two server-backed
 * steps chosen by its status string. init fills the views from the OrderItem. The indent_finish
 * button then runs pay when status is "2" and complete when it is "3". Each step shows a confirm
 * dialog and then calls NetUtils.completeIndent with its own endpoint and the order id. A
 * successful pay sets status to "3" locally, so the same button next runs complete. A successful
 * complete returns complete_indent to the caller and closes the screen.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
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
 * 买的订单2
 */
@EActivity(R.layout.activity_mine_buyerindent2_detail)
public class MineIndentDetail2Activity extends BaseActivity {
	/**
	 * Anchor view passed to every centered dialog this screen shows.
	 */
	@ViewById
	LinearLayout ll_parent;
	@ViewById
	TextView tv_title,tv_right,tv_content,tv_name
	,tv_taskname,tv_taskdate,tv_tasktime,tv_taskaddress,tv_taskdetail,tv_money,tv_taskfee
	,indent_finish;
	@ViewById
	CircleImageView civ_image;
	@ViewById
	RelativeLayout contant_sell;
	@ViewById
	ImageView iv_right;
	private OrderItem orderItem;
	/**
	 * Result code handed back to the launching activity after a successful payment or completion.
	 */
	public static final int complete_indent = 13;
	/**
	 * On a message whose what is 1, reports complete_indent and closes the activity; any other
	 * what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setResult(complete_indent);
				finish();
			}
		}
	};
	@AfterViews
	public void init(){
		tv_title.setText("订单详情");
		iv_right.setVisibility(View.GONE);
		// The caller must supply a Serializable OrderItem under "indentitem"; initData
		// dereferences it and its status with no null check.
		orderItem = (OrderItem) getIntent().getSerializableExtra("indentitem");
		initData();
		initClick();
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
		tv_money.setText(orderItem.money);
		tv_taskfee.setText(orderItem.price);
		// Status "2" labels the button for payment and hides contant_sell; status "3" labels it
		// for confirming completion and leaves contant_sell visible. Any other status keeps the
		// layout's own label.
		if(orderItem.status.equals("2")){
			indent_finish.setText("完成付款");
			contant_sell.setVisibility(View.GONE);
		}
		if(orderItem.status.equals("3")){
			indent_finish.setText("确认完成");
		}
	}
	
    @Click(R.id.civ_image)
    public void user(View view) {
        // Opens the other party's profile, keyed by the order's uid.
        intent = new Intent(this, UserDetailActivity_.class);
        intent.putExtra("uid", orderItem.uid);
        startActivity(intent);
    }
    
    @Click(R.id.contant_money)
    public void savaMoney(View v){
    	intent = new Intent(this, MineRechargeActivity_.class);
    	// Request code 131 is the one onActivityResult checks for the recharge result.
    	startActivityForResult(intent, 131);
    }
    
    @Click(R.id.contant_sell)
    public void callSell(View v){
    	// ACTION_CALL places the call directly instead of opening the dialer, which requires the
    	// CALL_PHONE permission.
    	intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "13000000000"));
    	startActivity(intent);
    }
    
    @Click(R.id.indent_finish)
    public void finishIndent(View v){
    	// These are two separate ifs, but pay only changes status inside its network callback. One
    	// click therefore never runs both steps.
    	if(orderItem.status.equals("2")){
    		pay();
    	}
    	if(orderItem.status.equals("3")){
    		complete();
    	}
    }
    
    public void pay(){
    	// The arguments are the title, a hint, then the confirm and cancel labels; only onCommit
    	// does any work.
    	DialogUtils.showViewAtCenter(this, DialogUtils.getDialog(this, "您确定要为该订单付款吗？","请确保订单已经完成", "我确定", "再想想",new DialogUtils.onMyDialogClickListener() {
			
			@Override
			public void onCommit() {
				// The loading indicator is dismissed in both onReturn and onFailure, so it never
				// outlives the request.
				LoadingUtils.show(MineIndentDetail2Activity.this);
				NetUtils.completeIndent("http://www.app.example/api/orders/buypay", orderItem.id, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

					@Override
					public void onReturn(ErrorResult info) {
						LoadingUtils.dismiss();
						// An empty error field is how the server signals success.
						if(TextUtils.isEmpty(info.error)){
							View view =DialogUtils.getMessage2(getApplicationContext(), "您的订单【"+orderItem.name+"】已完成付款！",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Tapping the message only sets the result; the screen stays
									// open so the buyer can go on to confirm completion.
									setResult(complete_indent);
								}
							});
							DialogUtils.showViewAtCenter(getApplicationContext(),view, getWindow(), ll_parent);
							// Advances the order to step "3" locally: the button now reads as
							// confirm, contant_sell reappears, and the next click routes to
							// complete.
							orderItem.status = "3";
							indent_finish.setText("确认完成");
							contant_sell.setVisibility(View.VISIBLE);
							}else{
								ToastUtils.show(getApplicationContext(), info.error);
							}
					}
					@Override
					public void onFailure(HttpException exception, String message) {
						LoadingUtils.dismiss();
						ToastCommom.createToastConfig().ToastShow(MineIndentDetail2Activity.this, message);
					}
				});
				
			}
			@Override
			public void onCancel() {
				
			}
		}), getWindow(), ll_parent);
    }
    
    public void complete(){
    	DialogUtils.showViewAtCenter(this, DialogUtils.getDialog(this, "您确定该订单已完成服务了吗？","请确保订单已经完成", "我确定", "再想想",new DialogUtils.onMyDialogClickListener() {
			
			@Override
			public void onCommit() {
				LoadingUtils.show(MineIndentDetail2Activity.this);
				// Same call and callback shape as pay, but with the completion endpoint and no
				// local status change.
				NetUtils.completeIndent("http://www.app.example/api/orders/buycomp", orderItem.id, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

					@Override
					public void onReturn(ErrorResult info) {
						LoadingUtils.dismiss();
						if(TextUtils.isEmpty(info.error)){
							View view =DialogUtils.getMessage2(getApplicationContext(), "您的订单【"+orderItem.name+"】已完成服务！",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Unlike the payment message, this one also closes the screen,
									// so the caller receives 13 right away.
									setResult(complete_indent);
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
						LoadingUtils.dismiss();
						ToastCommom.createToastConfig().ToastShow(MineIndentDetail2Activity.this, message);
					}
				});
				
			}
			@Override
			public void onCancel() {
				
			}
		}), getWindow(), ll_parent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only result code 111 from request 131 is handled; the returned "money" string is shown
    	// with a 元 suffix, so "50" displays as "50元".
    	if(requestCode == 131 && resultCode == 111){
    		String money = data.getStringExtra("money");
    		tv_money.setText(money+"元");
    	}
    }
}

/*
 * Shows an order passed in as a serializable OrderItem under "indentitem", opens the poster's
 * profile from the avatar, and cancels the order after confirmation. A successful cancel returns
 * success_cancel to the caller and finishes, and mHandler ends the screen the same way.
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

@EActivity(R.layout.activity_mine_buyerindent1_detail)
public class MineIndentDetail1Activity extends BaseActivity {
    /**
     * This is the result code the caller receives once the order has been cancelled.
     */
    public static final int success_cancel = 12;
    @ViewById LinearLayout ll_parent;
    @ViewById TextView tv_title;
    @ViewById ImageView iv_right;
    @ViewById TextView tv_right;

    @ViewById CircleImageView civ_image;
    @ViewById TextView tv_name;
	@ViewById TextView tv_content;
    @ViewById TextView tv_taskname;
    @ViewById TextView tv_taskdate;
    @ViewById TextView tv_tasktime;
    @ViewById TextView tv_taskaddress;
    @ViewById TextView tv_taskdetail;

    private OrderItem orderItem;
    
    /**
     * The handler is created with the activity, so it runs on the main thread. A message with what
     * 1 ends the screen the same way a successful cancel does; any other what is ignored.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==1){
                setResult(success_cancel);
                finish();
            }
        };
    };

    @AfterViews
    public void init() {
        tv_title.setText("订单详情");
        iv_right.setVisibility(View.GONE);
        // initData reads this object's fields directly, so the extra must be present.
        orderItem=(OrderItem) getIntent().getSerializableExtra("indentitem");
        initData();
        initClick();
    }

    private void initClick() {

    }

    private void initData() {
        ImageLoader.getInstance().displayImage(orderItem.portrait, civ_image, ImageLoaderCfg.header_options);
        tv_name.setText(orderItem.nickname);
        // The price is shown after a fixed label with two spaces in between.
        tv_content.setText("愿付酬金  "+orderItem.price);
        tv_taskname.setText(orderItem.name);
        tv_taskdate.setText(orderItem.date);
        tv_tasktime.setText(orderItem.time);
        tv_taskaddress.setText(orderItem.address);
        tv_taskdetail.setText(orderItem.descript);
    }
    
    @Click(R.id.civ_image)
    public void user(View view) {
		intent = new Intent(this, UserDetailActivity_.class);
		// The order's uid tells the profile screen which user to show.
		intent.putExtra("uid", orderItem.uid);
		startActivity(intent);
	}
    
    @Click(R.id.tv_bottom)
    public void cancelIndent(View v){
    	// Only "我确定" (onCommit) sends the cancel request; "再想想" (onCancel) does nothing.
    	DialogUtils.showViewAtCenter(this, DialogUtils.getDialog(this, "你确定要取消订单吗？", "取消后不可恢复",
    			"我确定", "再想想", new DialogUtils.onMyDialogClickListener() {
					@Override
					public void onCommit() {
						NetUtils.cancelIndent(orderItem.id, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {
							@Override
							public void onReturn(ErrorResult info) {
								if(TextUtils.isEmpty(info.error)){
									// The success dialog is built with the application context,
									// and clicking its button returns success_cancel and closes
									// this screen.
									DialogUtils.showViewAtCenter(getApplicationContext(), DialogUtils.getMessage2(getApplicationContext(), "订单已经成功取消！您可以重新发布", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											setResult(success_cancel);
											finish();
										}
									}), getWindow(), ll_parent);
								}else{
									// A server error is shown as a toast and the screen stays
									// open, so the user can try again.
									ToastUtils.show(getApplicationContext(), info.error);
								}
							}
							// A network failure shows its message and leaves the screen open.
							@Override
							public void onFailure(HttpException exception,
									String message) {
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

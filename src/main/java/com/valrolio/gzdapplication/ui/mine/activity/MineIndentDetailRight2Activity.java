/*
 * Shows one order received in the "indentitem" intent extra and offers call, user-profile, reject
 * and accept actions on it. init reads the order into orderItem and initData copies its fields
 * into the views. The click handlers read that same field. Reject and accept only open
 * confirmation popups through ShowPopup, all sharing the static ShowPopup.popupWindow field that
 * each button dismisses.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.util.ShowPopup;
import com.valrolio.gzdapplication.utils.CommonUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_r2)
public class MineIndentDetailRight2Activity extends BaseActivity {
	@ViewById
	TextView tv_title, tv_right;
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_name, tv_content, tv_taskname, tv_taskdate, tv_taskdetail, tv_taskaddress, tv_tasktime;
	@ViewById
	LinearLayout comment;
	@ViewById
	CircleImageView civ_image;
	/**
	 * Set once in init; initData, call and user all read it, so it must hold an OrderItem before
	 * any of them runs.
	 */
	private OrderItem orderItem;
	@AfterViews
	public void init(){
		tv_title.setText("订单详情");
		iv_right.setVisibility(View.GONE);
		// The caller must put a Serializable OrderItem under "indentitem"; the cast fails for any
		// other type.
		orderItem = (OrderItem) getIntent().getSerializableExtra("indentitem");
		// Must follow the assignment above, since initData reads every displayed field from
		// orderItem.
		initData();
		initClick();
	}
	private void initClick() {
	}

	private void initData() {
		ImageLoader.getInstance().displayImage(orderItem.portrait, civ_image, ImageLoaderCfg.header_options);
		tv_name.setText(orderItem.nickname);
		// The price is appended after the label and two spaces, so a price of 50 shows as "愿付酬金
		// 50".
		tv_content.setText("愿付酬金  " + orderItem.price);
		tv_taskname.setText(orderItem.name);
		tv_taskdate.setText(orderItem.date);
		tv_tasktime.setText(orderItem.time);
		tv_taskaddress.setText(orderItem.address);
		tv_taskdetail.setText(orderItem.descript);
	}

	@Click(R.id.call)
	public void call(View v){
		// Dials the order's mobile number through CommonUtils with this activity as context.
		CommonUtils.callPhone(MineIndentDetailRight2Activity.this, orderItem.mobile);
	}
	@Click(R.id.user)
	public void user(View view){
		// intent is a field inherited from BaseActivity; the order's uid goes under "uid" for the
		// profile screen.
		intent = new Intent(this, UserDetailActivity_.class);
		intent.putExtra("uid", orderItem.uid);
		startActivity(intent);
	}
	@Click(R.id.returnIndent)
	public void returnIndent(View v){
		// The first listener confirms: it dismisses this popup and opens a follow-up notice. The
		// second listener only dismisses.
		ShowPopup.showSuccess(this, "您确定要要拒绝该订单吗？", "请确认无误后再拒绝", "我确定", "再想想", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirm popup is reached through the static ShowPopup.popupWindow field, so
				// it is dismissed before ShowPopup.show opens the notice.
				ShowPopup.popupWindow.dismiss();
				ShowPopup.show(MineIndentDetailRight2Activity.this, "该订单已经被您拒绝！小伙伴该不高兴了", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShowPopup.popupWindow.dismiss();
					}
				});
			}
		},new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowPopup.popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Same flow as returnIndent, but for accepting.
	 */
	@Click(R.id.commentIndent)
	public void commentIndent(View v){
		ShowPopup.showSuccess(this, "您确定要要接受该订单吗？", "请确认无误后再接受", "我确定", "再想想", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowPopup.popupWindow.dismiss();
				// Only the notice text differs from returnIndent; no other call is made on
				// acceptance.
				ShowPopup.show(MineIndentDetailRight2Activity.this, "订单已经生成！请尽快进行服务", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShowPopup.popupWindow.dismiss();
					}
				});
			}
		},new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowPopup.popupWindow.dismiss();
			}
		});
	}
}

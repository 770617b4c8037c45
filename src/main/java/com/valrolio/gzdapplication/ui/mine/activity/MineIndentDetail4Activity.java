/*
 * Read-only detail view of a bought order. init reads the OrderItem from the "indentitem" extra
 * and fills the avatar and text views, and the avatar click opens the other user's profile by uid.
 * This screen does no status handling, makes no network calls and sets no result.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 买的订单4
 */
@EActivity(R.layout.activity_mine_buyerindent4_detail)
public class MineIndentDetail4Activity extends BaseActivity {
	@ViewById
	TextView tv_title,tv_right,tv_content,tv_name
	,tv_taskname,tv_taskdate,tv_tasktime,tv_taskaddress,tv_taskdetail;
	@ViewById
	CircleImageView civ_image;
	@ViewById
	ImageView iv_right;
	private OrderItem orderItem;
	@AfterViews
	public void init(){
		tv_title.setText("订单详情");
		iv_right.setVisibility(View.GONE);
		// initData dereferences this object directly, so the caller must always supply it.
		orderItem = (OrderItem) getIntent().getSerializableExtra("indentitem");
		initData();
		initClick();
	}
	private void initClick() {
		// The listener body is empty, so tapping the title has no effect.
		tv_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	private void initData() {
		ImageLoader.getInstance().displayImage(orderItem.portrait, civ_image, ImageLoaderCfg.header_options);
		tv_name.setText(orderItem.nickname);
		// Prefixes the price with a label and two spaces; a price of "30" reads "愿付酬金  30".
		tv_content.setText("愿付酬金  "+orderItem.price);
		tv_taskname.setText(orderItem.name);
		tv_taskdate.setText(orderItem.date);
		tv_tasktime.setText(orderItem.time);
		tv_taskaddress.setText(orderItem.address);
		tv_taskdetail.setText(orderItem.descript);
	}

	
    @Click(R.id.civ_image)
    public void user(View view) {
        // Passes the order's uid as the "uid" extra expected by the profile screen.
        intent = new Intent(this, UserDetailActivity_.class);
        intent.putExtra("uid", orderItem.uid);
        startActivity(intent);
    }
}

/*
 * Shows a bought order at its later stage and lets the buyer either request a refund or leave a
 * comment. init reads the OrderItem from "indentitem", and initData hides controls that no longer
 * apply. The refund goes through ReturnCoinActivity_ under request 132, and the comment through
 * MineCommentActivity_ under request 131. When either child returns 111, the matching control is
 * hidden and result 12 is set so the caller knows the order changed.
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
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 买的订单3
 */
@EActivity(R.layout.activity_mine_buyerindent3_detail)
public class MineIndentDetail3Activity extends BaseActivity {
	@ViewById
	LinearLayout comment,ll_bottom;
	@ViewById
	TextView tv_title,tv_right,tv_content,tv_name
	,tv_taskname,tv_taskdate,tv_tasktime,tv_taskaddress,tv_taskdetail,indent_comment;
	@ViewById
	CircleImageView civ_image;
	@ViewById
	ImageView iv_right;
	private OrderItem orderItem;
	
    @Click(R.id.civ_image)
    public void user(View view) {
        intent = new Intent(this, UserDetailActivity_.class);
        intent.putExtra("uid", orderItem.uid);
        startActivity(intent);
    }
    
	@AfterViews
	public void init(){
		tv_title.setText("订单详情");
		iv_right.setVisibility(View.GONE);
		// The caller must supply the OrderItem under "indentitem"; status and iscomment are
		// dereferenced without null checks.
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
		
		// Status "6" hides the whole bottom bar, including the refund button.
		if(orderItem.status.equals("6")){
			ll_bottom.setVisibility(View.GONE);
		}
		// Only iscomment "0" keeps the comment button; any other value, for example "1", hides it.
		if(!orderItem.iscomment.equals("0")){
			indent_comment.setVisibility(View.GONE);
		}
	}
	
    @Click(R.id.contant_sell2)
    public void returnIndent(View v){
    	intent = new Intent(this, ReturnCoinActivity_.class);
    	intent.putExtra("indentid", orderItem.id);
    	startActivityForResult(intent, 132);
    }
    
    @Click(R.id.indent_comment)
    public void commentIndent(View v){
    	intent = new Intent(this, MineCommentActivity_.class);
    	intent.putExtra("indentid", orderItem.id);
    	// The order's money string is passed along with its id to the comment screen.
    	intent.putExtra("money",orderItem.money);
    	startActivityForResult(intent, 131);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == 131 && resultCode == 111){
    		indent_comment.setVisibility(View.GONE);
    		// setResult does not close the screen; result 12 is delivered to the caller whenever
    		// the buyer leaves.
    		setResult(12);
    	}else if(requestCode == 132 && resultCode == 111){
    		ll_bottom.setVisibility(View.GONE);
    		setResult(12);
    	}
    }
}

/*
 * Shows one published skill, fetched by the mid extra. After the views are bound, init sets the
 * header, hides the user block when a nonzero "flag" extra is present, and requests the detail
 * over the network behind a loading indicator. A successful reply fills the text views, images and
 * comment list, and stores both the item and its owner's uid; an error reply shows a toast and
 * closes the screen. The two stored fields drive the click handlers: the user block opens the
 * owner's profile, and the commit area opens the order screen with the stored item when the viewer
 * is logged in, is not the owner and the item has loaded.
 */
package com.valrolio.gzdapplication.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.TaskPeopleAdapter;
import com.valrolio.gzdapplication.bean.FindDetailBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.view.NoScrollListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_skill_detail)
public class PublishDetailActivity extends BaseActivity {

	@ViewById
	ImageView iv_left,iv_right,iv_banner;
	@ViewById
	TextView tv_title,tv_name,tv_address,tv_lable,tv_skill_title,tv_skill_desc,
		tv_skill_type,tv_skill_service,tv_skill_price,tv_skill_time,tv_type;
	@ViewById
	LinearLayout ll_commit;
	@ViewById
	NoScrollListView list_view;
	@ViewById
	CircleImageView civ_image;
	@ViewById
	RelativeLayout rl_user;
	/**
	 * Filled from the launching intent by the annotation framework and used as the key of the
	 * detail request.
	 */
	@Extra
	String mid;
	/**
	 * Owner id copied from the loaded detail; it stays null until a request succeeds, so both
	 * click handlers see null before then.
	 */
	String uid;
	/**
	 * Non-null only after a reply without an error; publish checks it so that nothing is ordered
	 * before the item has loaded.
	 */
	private FindDetailBean.FindDetail findDetail;
	
	@AfterViews
	public void init(){
		tv_title.setText("详情");
		iv_right.setVisibility(View.GONE);
	    initData();
		initListener();
	} 
	
	private void initData() {
		// Callers that pass any nonzero "flag" get the screen without the owner's profile block; a
		// missing extra reads as 0 and keeps the block visible.
		int flag = getIntent().getIntExtra("flag", 0);
		if(flag!=0){
			rl_user.setVisibility(View.GONE);
		}
		getTaskDetail();
	}
	
	private void getTaskDetail() {
		LoadingUtils.show(this);
		NetUtils.findDetail(mid, new BaseNetUtils.OnNetWorkCallBack<FindDetailBean>() {
			@Override
			public void onReturn(FindDetailBean info) {
				LoadingUtils.dismiss();
				// An empty error string means success; any other text is shown to the user and the
				// screen closes, since there is nothing to display.
				if(TextUtils.isEmpty(info.error)){
					findDetail = info.technology;
					setFindDetail(info);
				}else{
					ToastCommom.createToastConfig().ToastShow(
							GlobalApplication.context, info.error);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException exception, String error) {
				// On a transport failure the screen stays open with whatever it already shows.
				LoadingUtils.dismiss();
				ToastCommom.createToastConfig().ToastShow(
						GlobalApplication.context, error);
			}
		});
	}
	
	
	protected void setFindDetail(FindDetailBean info) {
		uid = info.technology.uid;
		// Each image is requested only when its URL is non-empty, so a blank field leaves that
		// view as the layout set it.
		if(!TextUtils.isEmpty(info.technology.portrait))
			ImageLoader.getInstance().displayImage(info.technology.portrait, civ_image, 
				ImageLoaderCfg.header_options);
		if(!TextUtils.isEmpty(info.technology.image))
			ImageLoader.getInstance().displayImage(info.technology.image, iv_banner, 
				ImageLoaderCfg.options);
		tv_name.setText(info.technology.nickname);
		// Follow and fan counts share one line, e.g. 12 and 30 give "关注 12    粉丝 30".
		tv_address.setText("关注 "+info.technology.follow+"    粉丝 "+info.technology.fans);
		tv_lable.setText(info.technology.position);
		tv_skill_title.setText(info.technology.name);
		tv_skill_desc.setText(info.technology.descript);
		tv_skill_type.setText(info.technology.type);
		tv_skill_service.setText(info.technology.way);
		tv_skill_price.setText(info.technology.price);
		tv_skill_time.setText(info.technology.free);
		
		list_view.setAdapter(new TaskPeopleAdapter(this, info.comment));
	}
	
	private void initListener() {
		
	}

	@Click(R.id.ll_left)
	public void user(View v){
		// Uses the uid of the loaded item; a tap before the reply arrives passes null.
		intent = new Intent(this, UserDetailActivity_.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}
	
	@Click(R.id.ll_commit)
	public void publish(View v){
		// Nothing happens when the user is not logged in.
		if(GlobalParam.isLogin(this)){
			// Booking one's own skill is refused with a toast instead of opening the order screen.
			if(GlobalParam.getUserId().equals(uid)){
				ToastCommom.createToastConfig().ToastShow(
						GlobalApplication.context, "不能预约自己");
			}else if(findDetail!=null){
				intent = new Intent(this, OrderSkillActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", findDetail);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
}

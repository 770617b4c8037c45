/*
 * Shows one post: a header with the author, text, comment count, a rotating banner of up to three
 * images and a follow button, above a list of comments. All of it comes from NetUtils.postDetail
 * for the mid extra. getPostDetail runs once during setup, again on pull-down, and after a comment
 * is posted; isInit decides whether that load shows the loading dialog or ends the pull-down
 * animation. setPostDetail rebuilds the banner and comment adapter on each response and restarts
 * the handler's rotation loop, which onDestroy stops. The follow button toggles following the
 * post's author, tracked locally in isFollow.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.PlotBannerAdapter;
import com.valrolio.gzdapplication.adapter.PublishPeopleAdapter;
import com.valrolio.gzdapplication.bean.FavBean;
import com.valrolio.gzdapplication.bean.PostDetailBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.IndicatorUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post_detail)
public class PostDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewById
	ImageView iv_left, iv_right;
	@ViewById
	TextView tv_title;
	@ViewById
	LinearLayout ll_parent, ll_bottom;

	@ViewById
	PullToRefreshListView list_view;

	private RelativeLayout rl_user;
	private ViewPager bannerViewPager;
	private List<String> bannerList;
	private CircleImageView civ_image;
	private TextView tv_address;
	private TextView tv_post_comment_num;
	private TextView tv_post_desc;
	private TextView tv_user_name;
	private TextView tv_post_time;
	private TextView tv_post_title;
	private TextView tv_favorite;
	/**
	 * Post id from the caller; used for the detail request and passed on to the comment screen.
	 */
	@Extra
	String mid;

	/**
	 * Banner page the rotation moves to next.
	 */
	private int currentPos;
	/**
	 * Read from the "status" extra with a default of 1; any other value hides the bottom bar and
	 * the follow button.
	 */
	private int status;
	LinearLayout ll_indicator;
	/**
	 * Author uid from the last response; used for the profile link, the self-follow check and the
	 * follow request.
	 */
	String userId;
	/**
	 * Follow flag, "1" meaning followed; flipped locally after each successful follow request.
	 */
	String isFollow;
	/**
	 * True while the next load should show the loading dialog; cleared in both callbacks and set
	 * again after a comment is posted.
	 */
	private boolean isInit=true;
	TextView tv_comment;

	/**
	 * Each message with what 0 moves the banner one page on and posts the next such message 8000
	 * ms later, so a single message keeps the rotation running.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 执行轮播
				currentPos = bannerViewPager.getCurrentItem() + 1;
				// Wraps past the last page: with three images on page 2, the next position 3 >= 3
				// resets to page 0.
				if (currentPos >= bannerList.size()) {
					currentPos = 0;
				}
				bannerViewPager.setCurrentItem(currentPos);
				handler.sendEmptyMessageDelayed(0, 8000);
			}
		}
	};

	@AfterViews
	public void init() {
		try {
			tv_title.setText("详情");
			iv_right.setVisibility(View.GONE);
			status = getIntent().getIntExtra("status", 1);
			initData();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		// Auto refresh is off; the first load is started directly by the getPostDetail call at the
		// end of this method.
		list_view.setAutoRefresh(false);
		View headerView = View.inflate(this, R.layout.item_plot_post_detail, null);
		rl_user = (RelativeLayout) headerView.findViewById(R.id.rl_user);
		bannerViewPager = (ViewPager) headerView.findViewById(R.id.view_pager);
		ll_indicator = (LinearLayout) headerView.findViewById(R.id.ll_indicator);
		civ_image = (CircleImageView) headerView.findViewById(R.id.civ_image);
		tv_user_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_address = (TextView) headerView.findViewById(R.id.tv_address);
		tv_post_title = (TextView) headerView.findViewById(R.id.tv_post_title);
		tv_post_desc = (TextView) headerView.findViewById(R.id.tv_post_desc);
		tv_post_comment_num = (TextView) headerView.findViewById(R.id.tv_post_comment_num);
		tv_post_time = (TextView) headerView.findViewById(R.id.tv_post_time);
		tv_favorite = (TextView) headerView.findViewById(R.id.tv_favorite);
		tv_comment = (TextView) headerView.findViewById(R.id.tv_comment);
		tv_favorite.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		rl_user.setOnClickListener(this);
		list_view.getRefreshableView().addHeaderView(headerView);
		if (status != 1) {
			ll_bottom.setVisibility(View.GONE);
			tv_favorite.setVisibility(View.GONE);
		}
		getPostDetail();
	}

	private void initListener() {
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				getPostDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	private void getPostDetail() {
		if(isInit)LoadingUtils.show(this);
		NetUtils.postDetail(mid, GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<PostDetailBean>() {
			@Override
			public void onReturn(PostDetailBean info) {
				// The first load closes the dialog; later loads come from pull-down, so they close
				// the refresh header instead.
				if(isInit){
					isInit=false;
					LoadingUtils.dismiss();
				}else{
					list_view.onPullDownRefreshComplete();
				}
				if (TextUtils.isEmpty(info.error)) {
					setPostDetail(info.post);
				} else {
					ToastCommom.createToastConfig().ToastShow(PostDetailActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				if(isInit){
					isInit=false;
					LoadingUtils.dismiss();
				}else{
					list_view.onPullDownRefreshComplete();
				}
				ToastCommom.createToastConfig().ToastShow(PostDetailActivity.this, message);
			}
		});
	}

	protected void setPostDetail(PostDetailBean.PostDetail info) {
		if (!TextUtils.isEmpty(info.portrait))
			ImageLoader.getInstance().displayImage(info.portrait, civ_image, ImageLoaderCfg.options);
		tv_user_name.setText(info.nickname);
		tv_address.setText("粉丝 " + info.fans);
		tv_post_title.setText(info.name);
		tv_post_desc.setText(info.content);
		tv_post_time.setText(info.release);
		tv_post_comment_num.setText(info.number);
		userId=info.uid;
		// 将评论，用户及帖子分别写出
		bannerList = new ArrayList<String>();
		if (!TextUtils.isEmpty(info.image1))
			bannerList.add(info.image1);
		if (!TextUtils.isEmpty(info.image2))
			bannerList.add(info.image2);
		if (!TextUtils.isEmpty(info.image3))
			bannerList.add(info.image3);
		// Old indicators and pending rotation messages are cleared first, so a reload does not
		// stack a second rotation loop or duplicate the indicators.
		ll_indicator.removeAllViews();
		handler.removeCallbacksAndMessages(null);
		bannerViewPager.setAdapter(new PlotBannerAdapter(this, bannerList));
		IndicatorUtils.setIndicator(this, bannerViewPager, ll_indicator, null);
		handler.sendEmptyMessageDelayed(0, 8000);
		// A new comment adapter is set on every response rather than refreshing an existing one.
		list_view.getRefreshableView().setAdapter(new PublishPeopleAdapter(this, info.comment));
		isFollow=info.isfollow;
		if(info.isfollow.equals("1")){
			tv_favorite.setText("取消关注");
		}else{
			tv_favorite.setText("+ 关注");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the author row opens their profile with the stored uid.
		case R.id.rl_user:
			intent = new Intent(this, UserDetailActivity_.class);
			intent.putExtra("uid", userId);
			startActivity(intent);
			break;
		case R.id.tv_comment:
			if (GlobalParam.isLogin(this)) {
				intent = new Intent(this, CommentActivity_.class);
				intent.putExtra("mid", mid);
				// Code 131 is matched with result 111 in onActivityResult to reload the post after
				// a comment is posted.
				startActivityForResult(intent, 131);
			}
			break;
		case R.id.tv_favorite:
			if (GlobalParam.isLogin(this)) {
				// Following yourself is refused before any request is sent.
				if(GlobalParam.getUserId().equals(userId)){
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, "不能关注自己");
					return;
				}
				LoadingUtils.show(this);
				NetUtils.favUser(userId, GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<FavBean>() {

					@Override
					public void onReturn(FavBean info) {
						LoadingUtils.dismiss();
						if (TextUtils.isEmpty(info.error)) {
							// The response state is not read; success just flips the local flag,
							// e.g. "1" becomes "0", and shows the unfollowed message.
							isFollow=isFollow.equals("1")?"0":"1";
							showMessage(isFollow);
						} else {
							ToastCommom.createToastConfig().ToastShow(PostDetailActivity.this, info.error);
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						LoadingUtils.dismiss();
						ToastCommom.createToastConfig().ToastShow(PostDetailActivity.this, message);
					}
				});
			}
			break;
		}
	}

	/**
	 * "0" shows the unfollowed dialog and the follow label; any other value shows the followed
	 * dialog and the unfollow label.
	 */
	public void showMessage(String state) {
		if(state.equals("0")){
			DialogUtils.showViewAtCenter(this, DialogUtils.getMessage(this, "您已取消关注!"), getWindow(), ll_parent);
			tv_favorite.setText("+ 关注");
		}else{
			DialogUtils.showViewAtCenter(this, DialogUtils.getMessage(this, "关注成功!"), getWindow(), ll_parent);
			tv_favorite.setText("取消关注");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a comment screen returning 111 triggers a reload, and isInit is set so that reload
		// shows the loading dialog.
		if(requestCode==131&&resultCode==111){
			isInit=true;
			getPostDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the image rotation with the screen.
		handler.removeCallbacksAndMessages(null);
	}

}

/*
 * Shows one user's profile, found by the uid extra, with follow and chat actions and a three-page
 * pager of skills, data and appraisals. init builds the pager pages first, then wires the scroll
 * indicator, then requests the profile. That order matters because the response handler fills the
 * skill page that initData creates. The response stores the chat id, nickname and avatar that chat
 * needs later, and sets isLove, which love, favoriteUser and changeLoveImg read and flip. The tab
 * labels, the pager and the sliding indicator line are kept in step through changeTabHost and the
 * page-change listener.
 */
package com.valrolio.gzdapplication.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.FavBean;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.bean.TechnolyResult;
import com.valrolio.gzdapplication.bean.UserBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.chat.ChatActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_detail)
public class UserDetailActivity extends BaseActivity {

	@ViewById
	LinearLayout ll_parent;

	@ViewById
	ImageView iv_left;

	@ViewById
	TextView tv_title;

	@ViewById
	ImageView iv_right;

	@ViewById
	CircleImageView civ_image;

	@ViewById
	TextView tv_name;

	@ViewById
	TextView tv_type;

	@ViewById
	TextView tv_love;

	@ViewById
	TextView tv_address;

	@ViewById
	View indicator_line;

	@ViewById
	TextView tv_skill;

	@ViewById
	TextView tv_data;

	@ViewById
	TextView tv_appraise;

	@ViewById
	ViewPager view_pager;

	/**
	 * Id of the user to show, taken from the launching Intent; favoriteUser and chat call equals
	 * on it, so it must not be null when they run.
	 */
	@Extra
	String uid;

	@ViewById
	TextView position;

	private SkillListView skill;

	/**
	 * True when the signed-in user follows the shown user; set from the server's isfollow and
	 * flipped after each successful follow request.
	 */
	public boolean isLove;

	/**
	 * These stay null until addDataToView runs, so chat does nothing before the profile response
	 * arrives, because userChat is still empty.
	 */
	String userChat;
	String nickname;
	String avatar;

	@AfterViews
	public void init() {
		tv_title.setText("用户详情");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
		getData();
	}

	/**
	 * Copies the profile into the header views and the chat fields. isfollow must not be null:
	 * only the exact string "1" counts as followed, and any other value, such as "0", shows the
	 * user as not followed.
	 */
	protected void addDataToView(UserBean user, String isfollow) {
		userChat = user.easemob;
		nickname = user.nickname;
		avatar = user.portrait;
		ImageLoader.getInstance().displayImage(user.portrait, civ_image,
				ImageLoaderCfg.header_options);
		tv_name.setText(user.nickname);
		tv_address.setText("关注" + user.follow + "  |  粉丝" + user.fans);
		position.setText(user.position);
		if (isfollow.equals("1")) {
			isLove = true;
			changeLoveImg();
		} else {
			isLove = false;
			changeLoveImg();
		}
	}

	/**
	 * Loads the profile, skills and follow state in one request keyed by uid and the signed-in
	 * user's id. An empty uid only shows a toast; the request is still sent.
	 */
	private void getData() {
		if (TextUtils.isEmpty(uid)) {
			ToastCommom.createToastConfig().ToastShow(UserDetailActivity.this, "用户id为空");
		}
		//获取用户基本信息和那个技能等
		NetUtils.getUserTecholoy(uid, GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<TechnolyResult>() {

			@Override
			public void onReturn(TechnolyResult info) {
				// An empty error means success; skill must already exist here, which init ensures
				// by calling initData before getData.
				if (TextUtils.isEmpty(info.error)) {
					skill.setData(info.technology);
					addDataToView(info.user, info.isfollow);
				} else {
					ToastUtils.show(UserDetailActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtils.show(UserDetailActivity.this, message);
			}
		});
	}

	/**
	 * Builds the three pages in a fixed order, skills, data, appraisals, matching tab indexes 0, 1
	 * and 2 used by changeTabHost and the tab click handlers.
	 */
	private void initData() {
		skill = new SkillListView(UserDetailActivity.this);
		View skill_view = skill.getView();
		View data_view = new UserDataView(UserDetailActivity.this, uid).getView();
		View appraise_view = new UserAppraiseView(this, uid).getView();

		List<View> list = new ArrayList<View>();
		list.add(skill_view);
		list.add(data_view);
		list.add(appraise_view);

		UserDetailAdapter adapter = new UserDetailAdapter(UserDetailActivity.this,
				list);
		view_pager.setAdapter(adapter);
	}

	/**
	 * Nothing happens unless logged in. Following goes straight to the request; unfollowing asks
	 * for confirmation first, and cancel leaves the state unchanged.
	 */
	@Click(R.id.tv_love)
	public void love(View v) {
		if (GlobalParam.isLogin(UserDetailActivity.this)) {
			if (!isLove) {
				favoriteUser();
			} else {
				View view = DialogUtils.getDialog(
						UserDetailActivity.this,
						"",
						"是否取消关注此人",
						"确定",
						"取消",
						new DialogUtils.onMyDialogClickListener() {

							@Override
							public void onCommit() {
								favoriteUser();
							}

							@Override
							public void onCancel() {

							}
						});
				DialogUtils.showViewAtCenter(UserDetailActivity.this, view,
						getWindow(), ll_parent);
			}
		}
	}

	/**
	 * Sets the top drawable of tv_love to gz1 when followed and to gz otherwise.
	 */
	public void changeLoveImg() {
		if (isLove) {
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.gz1);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_love.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.gz);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_love.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/**
	 * The same request is sent to follow and to unfollow; on success isLove is flipped locally
	 * rather than read back, and only a new follow shows the success message. Following oneself is
	 * refused before any request is made.
	 */
	public void favoriteUser() {
		if (GlobalParam.isLogin(UserDetailActivity.this)) {
			if (uid.equals(GlobalParam.getUserId())) {
				ToastCommom.createToastConfig().ToastShow(
						GlobalApplication.context, "不能关注自己");
			} else {
				LoadingUtils.show(UserDetailActivity.this);
				NetUtils.favoriteUser(uid, GlobalParam.getUserId(),
						new BaseNetUtils.OnNetWorkCallBack<FavBean>() {

							@Override
							public void onReturn(FavBean info) {
								LoadingUtils.dismiss();
								if (TextUtils.isEmpty(info.error)) {
									isLove = !isLove;
									if (isLove) {
										changeLoveImg();
										View view = DialogUtils
												.getMessage(UserDetailActivity.this,
														"关注成功");
										DialogUtils.showViewAtCenter(
												UserDetailActivity.this, view,
												getWindow(), ll_parent);
									} else
										changeLoveImg();
								} else {
									ToastCommom.createToastConfig().ToastShow(
											GlobalApplication.context,
											info.error);
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String message) {
								LoadingUtils.dismiss();
								ToastCommom.createToastConfig().ToastShow(
										GlobalApplication.context, message);
							}
						});
			}
		}
	}

	private void initListener() {
		initIndicatorWidth();
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				changeTabHost(arg0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Each tab is a third of the screen, so the line moves a third of the scrolled
				// pixels. Example: a 1080 px screen gives lineWidth 360; at position 1 with 540 px
				// scrolled, l is 180 and the left margin becomes 180 + 360 = 540.
				int l = positionOffsetPixels / 3;
				int newl = l + lineWidth * position;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator_line
						.getLayoutParams();
				params.leftMargin = newl;
				indicator_line.setLayoutParams(params);
				indicator_line.requestLayout();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Opens chat only when logged in, the profile has arrived with a chat id, and the user is not
	 * oneself; the chat screen gets the chat id both as userId and inside the serialized
	 * HxUserBean.
	 */
	@Click(R.id.tv_type)
	public void chat(View view) {
		if (GlobalParam.isLogin(UserDetailActivity.this)) {
			if (!TextUtils.isEmpty(userChat)) {
				if (uid.equals(GlobalParam.getUserId())) {
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, "不能与自己聊天");
				} else {

					EaseUser user = new EaseUser(userChat);

					intent = new Intent(UserDetailActivity.this, ChatActivity_.class)
							.putExtra("userId", user.getUsername());
					HxUserBean userInfo = new HxUserBean(userChat, nickname, avatar);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userInfo", userInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		}
	}

	/**
	 * Tab clicks move the pager and recolour the labels at once, so the highlight is right even
	 * when the pager is already on that page.
	 */
	@Click(R.id.tv_skill)
	public void skill(View view) {
		view_pager.setCurrentItem(0);
		changeTabHost(0);
	}

	@Click(R.id.tv_data)
	public void data(View view) {
		view_pager.setCurrentItem(1);
		changeTabHost(1);
	}

	@Click(R.id.tv_appraise)
	public void appraise(View view) {
		view_pager.setCurrentItem(2);
		changeTabHost(2);
	}

	/**
	 * Index 0, 1 or 2 gets the highlight colour and the other two labels turn black; any other
	 * index leaves all three black.
	 */
	public void changeTabHost(int index) {
		tv_skill.setTextColor(index == 0 ? getResources().getColor(
				R.color.base_green2) : getResources().getColor(
				R.color.black));
		tv_data.setTextColor(index == 1 ? getResources().getColor(
				R.color.base_green2) : getResources().getColor(
				R.color.black));
		tv_appraise.setTextColor(index == 2 ? getResources().getColor(
				R.color.base_green2) : getResources().getColor(
				R.color.black));
	}

	/**
	 * One third of the screen width in pixels; initIndicatorWidth sets it before the listener that
	 * reads it is attached.
	 */
	private int lineWidth;

	private void initIndicatorWidth() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		lineWidth = screenWidth / 3;
		indicator_line.getLayoutParams().width = lineWidth;
		indicator_line.requestLayout();
	}

	/**
	 * Serves the prebuilt page views; each page's key object is the view itself, which is why
	 * isViewFromObject compares by identity.
	 */
	class UserDetailAdapter extends PagerAdapter {

		Context context;
		List<View> list;

		public UserDetailAdapter(Context context, List<View> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Fixed at three, matching the three views initData puts in list.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

	}

}

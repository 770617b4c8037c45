/*
 * Runs the app's main screen, where a four-button radio group switches among four tab fragments
 * that share one container. Each fragment is added on first use under a tag, and after that it is
 * only hidden or shown. A type chosen on the home tab arrives through OnAblityClick, which stores
 * its id and name and checks the Find button; the radio listener then passes that type to the Find
 * fragment. Startup also starts an update check and registers a chat connection listener, which
 * onDestroy removes. The publish button opens a menu for logged-in users, and back must be pressed
 * twice within two seconds to leave.
 */
package com.valrolio.gzdapplication.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseFragment;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishSkillActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishTaskActivity_;
import com.valrolio.gzdapplication.ui.fragment.FindFragment;
import com.valrolio.gzdapplication.ui.fragment.FindFragment_;
import com.valrolio.gzdapplication.ui.fragment.HomeFragment;
import com.valrolio.gzdapplication.ui.fragment.HomeFragment_;
import com.valrolio.gzdapplication.ui.fragment.MessageFragment_;
import com.valrolio.gzdapplication.ui.fragment.MineFragment_;
import com.valrolio.gzdapplication.utils.MenuUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.umeng.update.UmengUpdateAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends FragmentActivity implements HomeFragment.OnAblityClickListenner {

	@ViewById(R.id.rl_parent)
	RelativeLayout rl_parent;
	@ViewById(R.id.radio_group)
	RadioGroup radio_group;
	@ViewById(R.id.rb_find)
	RadioButton findRadioButton;
	@ViewById(R.id.fl_container)
	FrameLayout fl_container;
	@ViewById(R.id.iv_menu)
	ImageView iv_menu;
	/**
	 * 首页
	 */
	private HomeFragment homeFragment;
	/**
	 * 发现
	 */
	private BaseFragment findFragment;
	/**
	 * 消息
	 */
	private BaseFragment messageFragment;
	/**
	 * 我的
	 */
	private BaseFragment mineFragment;
	private FragmentManager fragmentManager;
	private EMConnectionListener connectionListener;
	/**
	 * 传递到发现界面的类型id
	 */
	private String typeId = "";
	/**
	 * 传递到发现界面的类型name
	 */
	private String typeName = null;

	@AfterViews
	public void init() {
		fragmentManager = getSupportFragmentManager();
		// A recreated screen gets back the fragments that the fragment manager restored, by their tags,
		// so that they are shown and hidden instead of new ones being added on top of them.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
		findFragment = (BaseFragment) fragmentManager.findFragmentByTag("find");
		messageFragment = (BaseFragment) fragmentManager.findFragmentByTag("message");
		mineFragment = (BaseFragment) fragmentManager.findFragmentByTag("mine");
		if (homeFragment != null) {
			homeFragment.setOnAblityClickListenner(this);
		}
		// The home tab is shown directly here, before initData attaches the radio listener, so
		// this first selection does not pass through that listener.
		setTabSelection(0);
		updateVersion();
		initData();
		initListener();
	}

	/**
	 * 更新版本
	 */
	private void updateVersion() {
		// 不限于wifi下更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 自动更新
		UmengUpdateAgent.update(this);
	}

	/**
	 * Holds the time of the last back press that showed the exit hint; starting at 0 makes the
	 * first press always show the hint.
	 */
	private long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the hint and stores 10000. A second press at 11500
		// (1500 < 2000) finishes the screen, while a second press at 12500 would show the hint
		// again.
		if ((currentTime - touchTime) >= WAITTIME) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			finish();
		}
	}

	/**
	 * Selects the direction used by rotate(): false turns the menu icon from 0 to 90 degrees, and
	 * true turns it back from 90 to 0.
	 */
	public boolean isBack = false;
	private static final long WAITTIME = 2000;

	/**
	 * 添加监听事件
	 */
	private void initListener() {
		// 监听帐号在其他设备登陆及断网
		EMChatManager.getInstance().addConnectionListener(connectionListener = new EMConnectionListener() {

			// The handling is posted to the UI thread because it shows toasts, starts an activity
			// and finishes this one.
			public void onDisconnected(final int error) {
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// A closing main screen (its listener is removed only at onDestroy) ignores the events.
						if (isFinishing() || error == EMError.USER_REMOVED) {
						} else if (error == EMError.CONNECTION_CONFLICT) {
							// On a login from another device, the login screen replaces this one
							// (a new log-in opens a new main screen).
							ToastUtils.show(MainActivity.this, "您的账号在其他设备登陆");
							Intent intent = new Intent(MainActivity.this,LoginActivity_.class);
							startActivity(intent);
							finish();
						} else {
							// Any other disconnect error only produces a toast, and only when the
							// device has no network.
							if (!NetUtils.hasNetwork(MainActivity.this)){
								ToastUtils.show(MainActivity.this, "无网络连接");
							}
						}
					}
				});
			}

			public void onConnected() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addConnectionListener in initListener, so the chat manager stops calling back
		// into this destroyed screen.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	private void initData() {
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_home:
					// Choosing any tab other than Find clears the stored type, so a later direct
					// tap on Find carries no type unless OnAblityClick sets one first.
					typeId = "";
					typeName = "";
					setTabSelection(0);
					break;
				case R.id.rb_find:
					// An existing Find fragment is given the current type before it is shown. On
					// first creation the type reaches it through the "typeId" and "text" arguments.
					if (findFragment != null) {
						((FindFragment) findFragment).getDefaultData(typeId,typeName);
					}
					setTabSelection(1);
					break;
				case R.id.rb_message:
					typeId = "";
					typeName = "";
					setTabSelection(2);
					break;
				case R.id.rb_mine:
					typeId = "";
					typeName = "";
					setTabSelection(3);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Turns iv_menu a quarter turn about its own centre over 200 ms, in the direction set by
	 * isBack.
	 */
	public void rotate() {
		if (!isBack) {
			RotateAnimation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			iv_menu.startAnimation(animation);
		} else {
			RotateAnimation animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			iv_menu.startAnimation(animation);
		}
	}

	@Click(R.id.iv_publish)
	public void publish(View view) {
		// The publish menu only opens for a logged-in user; otherwise isLogin opens the log-in screen.
		if (GlobalParam.isLogin(this)) {
			new MenuUtils(this).builder(new MenuUtils.onMenuItemClickListener() {

				@Override
				public void publishTask() {
					Intent intent = new Intent(MainActivity.this, PublishTaskActivity_.class);
					startActivity(intent);
				}

				@Override
				public void publishSkill() {
					Intent intent = new Intent(MainActivity.this, PublishSkillActivity_.class);
					startActivity(intent);
				}
			}).show();
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示发现，2表示信息，3表示我的。
	 */
	private void setTabSelection(int index) {
		// Every call hides all fragments created so far and then adds or shows the one for index,
		// in a single committed transaction, so only the chosen tab stays visible; an index
		// outside 0 to 3 leaves all of them hidden.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomeFragment_();
				homeFragment.setOnAblityClickListenner(this);// 让fragment持有activity的实例
				// The tags "home", "find", "message" and "mine" used here must match the ones init
				// looks up to recover fragments after recreation.
				transaction.add(R.id.fl_container, homeFragment, "home");
			} else {
				transaction.show(homeFragment);
			}
			break;
		case 1:
			if (findFragment == null) {
				findFragment = new FindFragment_();
				Bundle bundle = new Bundle();
				// These arguments are read only when the fragment is first created; later type
				// changes reach it through getDefaultData in the radio listener.
				bundle.putString("text", typeName);
				bundle.putString("typeId", typeId);
				findFragment.setArguments(bundle);
				transaction.add(R.id.fl_container, findFragment, "find");
			} else {
				transaction.show(findFragment);
			}
			break;
		case 2:
			if (messageFragment == null) {
				messageFragment = new MessageFragment_();
				transaction.add(R.id.fl_container, messageFragment, "message");
			} else {
				transaction.show(messageFragment);
			}
			break;
		case 3:
			if (mineFragment == null) {
				mineFragment = new MineFragment_();
				transaction.add(R.id.fl_container, mineFragment, "mine");
			} else {
				transaction.show(mineFragment);
			}
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// A null field means that fragment was never created, so there is nothing to hide.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	/**
	 * Called by HomeFragment, which received this activity as its listener. Checking the Find
	 * button fires onCheckedChanged with rb_find, and that listener is the only path by which the
	 * stored type reaches the Find fragment.
	 */
	@Override
	public void OnAblityClick(String typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
		findRadioButton.setChecked(true);
	}

}

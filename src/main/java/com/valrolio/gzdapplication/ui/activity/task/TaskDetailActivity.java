/*
 * Shows one task, picked by the id extra, and lets the signed-in user accept it or contact its
 * publisher. After the views are bound, init requests the detail from the server. setTaskDetail
 * fills the screen and stores the publisher's Easemob id, user id, nickname and avatar in fields.
 * Join, chat and user read those fields later, so their checks and extras depend on the detail
 * having arrived. Accepting collects text in a dialog, posts it with the task id, and closes the
 * screen once the success message is dismissed.
 */
package com.valrolio.gzdapplication.ui.activity.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.PublishPeopleAdapter;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.bean.TaskDetailBean;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.chat.ChatActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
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

@EActivity(R.layout.activity_publish_detail)
public class TaskDetailActivity extends BaseActivity
{
	@ViewById TextView tv_title;
	@ViewById ImageView iv_right,iv_left;
	
	@ViewById CircleImageView civ_image;//用户头像
	@ViewById ImageView iv_banner;
	@ViewById TextView tv_address;
	@ViewById TextView tv_lable;
	@ViewById TextView tv_name;
	@ViewById RelativeLayout rl_user;
	
	@ViewById TextView tv_task_title;//标题
	@ViewById TextView tv_task_desc;//描述
	@ViewById TextView tv_task_type;//大类
	
	@ViewById TextView tv_task_num;//人数
	@ViewById TextView tv_task_price;//酬劳
	@ViewById TextView tv_task_date;//日期
	@ViewById TextView tv_task_time;//时间
	@ViewById TextView tv_task_address;//工作地点
	
	@ViewById NoScrollListView list_view;//已经应征的人
	@ViewById TextView tv_order_text;
	
	/**
	 * Task id supplied by the launching Intent; it is sent both when loading the detail and when
	 * accepting the task.
	 */
	@Extra String id;
	@ViewById TextView tv_type;
	
	/**
	 * Runs after the annotated views are bound, so the views used below are already assigned here.
	 */
	@AfterViews
	public void init()
	{
		tv_title.setText("任务详情");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData()
	{
		getTaskDetail();
	}

	private void initListener()
	{

	}

	/**
	 * Shows the loading indicator and fetches the task as seen by the current user; both callback
	 * paths dismiss the indicator.
	 */
	private void getTaskDetail()
	{
		LoadingUtils.show(this);
		NetUtils.taskDetail(id, GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<TaskDetailBean>()
		{

			@Override
			public void onReturn(TaskDetailBean info)
			{
				LoadingUtils.dismiss();
				// An empty error string means success. Any server error is shown as a toast and
				// the screen closes, since there is no task to display.
				if(TextUtils.isEmpty(info.error))
				{
					setTaskDetail(info);
				}
				else
				{
					ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, info.error);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message)
			{
				// On a transport failure the message is shown, but the activity stays open with
				// its layout unfilled.
				LoadingUtils.dismiss();
				ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, message);
			}
		});
	}

	/**
	 * Called only after a successful detail request. It copies the publisher's identity into the
	 * fields below before filling the views, so chat and accept act on this task's publisher.
	 */
	protected void setTaskDetail(TaskDetailBean info)
	{
		userChat = info.mission.easemob;
		uid = info.mission.uid;
		nickname = info.mission.nickname;
		avatar = info.mission.portrait;
		if(!TextUtils.isEmpty(info.mission.portrait))
			ImageLoader.getInstance().displayImage(info.mission.portrait, civ_image, ImageLoaderCfg.header_options);
		
		if(!TextUtils.isEmpty(info.mission.images))
			ImageLoader.getInstance().displayImage(info.mission.images, iv_banner, ImageLoaderCfg.options);
		
		tv_name.setText(info.mission.nickname);
		// Shows the follow and fan counts separated by spaces; for example, follow 12 and fans 3
		// give "关注 12    粉丝 3".
		tv_address.setText("关注 "+info.mission.follow+"    粉丝 "+info.mission.fans);
		tv_lable.setText(info.mission.position);
		tv_task_title.setText(info.mission.name);
		tv_task_desc.setText(info.mission.descript);
		tv_task_type.setText(info.mission.type);
		
		tv_task_num.setText(info.mission.need);
		// Price gets a per-person suffix, so a price of 50 is shown as "50/人".
		tv_task_price.setText(info.mission.price+"/人");
		tv_task_date.setText(info.mission.date);
		tv_task_time.setText(info.mission.time);
		tv_task_address.setText(info.mission.address);
		
		// The count comes from the mission's apply field, while the list below is built from the
		// separate apply list in the response.
		tv_order_text.setText("已有"+info.mission.apply+"人应邀");
		list_view.setAdapter(new PublishPeopleAdapter(TaskDetailActivity.this,info.apply));
	}
	
	/**
	 * These fields are set in setTaskDetail and stay null until then; chat returns early while uid
	 * is null.
	 */
	String userChat;//用户的环信号
	String uid;//用户id
	String nickname;//用户昵称
	String avatar;//用户头像
	
	@Click(R.id.tv_right_button)
	public void Join(View view) 
	{
		
		// Nothing happens here when isLogin reports no login.
		if(GlobalParam.isLogin(this))
		{
			// A publisher cannot accept their own task; uid is the publisher id stored by
			// setTaskDetail.
			if(GlobalParam.getUserId().equals(uid)){
				ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, "不能应邀自己的任务");
			}
			else{
				// The text typed into the dialog is sent as the content, together with the task id
				// and the current user id.
				DialogUtils.showViewAtCenter(this,
						DialogUtils.getWriteDialog(this, "填写才能优势", "发布", "取消", new DialogUtils.onDialogCommitClickListener()
						{

							@Override
							public void onClick(Dialog dialog, String content)
							{
								LoadingUtils.show(TaskDetailActivity.this);
								NetUtils.joinTask(id, GlobalParam.getUserId(), content, new BaseNetUtils.OnNetWorkCallBack<TaskDetailBean>()
								{
									
									@Override
									public void onReturn(TaskDetailBean info)
									{
										LoadingUtils.dismiss();
										if(TextUtils.isEmpty(info.error))
										{
											// On success, the confirmation dialog's dismiss
											// listener closes this screen.
											DialogUtils.showViewAtCenter(TaskDetailActivity.this, DialogUtils.getMessage(TaskDetailActivity.this, "应邀成功!"), 
													TaskDetailActivity.this.getWindow(), ll_parent, new DialogUtils.OnMessageDismissListener()
													{
														
														@Override
														public void onDismiss()
														{
															finish();
														}
													});
										}
										else
										{
											// A server error is shown in a dialog without a
											// dismiss listener, so the screen stays open and the
											// user can try again.
											DialogUtils.showViewAtCenter(TaskDetailActivity.this, DialogUtils.getMessage(TaskDetailActivity.this, info.error), 
													TaskDetailActivity.this.getWindow(), ll_parent);
										}
									}
									
									@Override
									public void onFailure(HttpException exception, String message)
									{
										LoadingUtils.dismiss();
										ToastCommom.createToastConfig().ToastShow(GlobalApplication.context, message);
									}
								});
							}
						}), getWindow(), ll_parent);
			}
		}
	}
	
	/**
	 * Passed, together with the window, to every showViewAtCenter call in this activity.
	 */
	@ViewById LinearLayout ll_parent;
	
	/**
	 * Chatting requires login and the loaded detail (the publisher), and is refused with oneself. The
	 * chat screen gets the Easemob id as "userId" and the id, nickname and avatar as "userInfo".
	 */
	@Click(R.id.tv_chat)
	public void chat(View view) 
	{
		if(!GlobalParam.isLogin(this) || uid == null)
		{
			return;
		}
		if(uid.equals(GlobalParam.getUserId())){
			ToastCommom.createToastConfig().ToastShow(TaskDetailActivity.this, "不能和自己聊天哦");
		}
		else
		{
			EaseUser user = new EaseUser(userChat);
			intent=new Intent(this,ChatActivity_.class).putExtra("userId", user.getUsername());
			HxUserBean userInfo = new HxUserBean(userChat, nickname, avatar);
			 Bundle bundle = new Bundle();  
	       bundle.putSerializable("userInfo", userInfo);  
	        intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
	
	@Click(R.id.rl_user)
	public void user(View view) 
	{
		intent=new Intent(this,UserDetailActivity_.class);
		// Passes the publisher id stored by setTaskDetail as the uid extra.
		intent.putExtra("uid", uid);
		startActivity(intent);
	}
	
}

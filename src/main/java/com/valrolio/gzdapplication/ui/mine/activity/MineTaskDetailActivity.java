/*
 * Shows one task that the user sponsors and lets them cancel or restart it, edit it, view its
 * applicants and invite chosen applicants. The task arrives as a serialized SponsorTask under the
 * "info" extra. init reads it and calls setContent, which fills the views and builds the applicant
 * adapter. init then calls initData, which wires the invite button and taps on list rows, and
 * initClick, which wires the right-hand action and the edit button. Cancel and start each confirm
 * in a dialog and send the current user id with the task id. On success they show a message, and
 * closing it opens the task list at page 1.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.MyTaskPeopleAdapter;
import com.valrolio.gzdapplication.bean.CommentBean;
import com.valrolio.gzdapplication.bean.MinePostBean;
import com.valrolio.gzdapplication.bean.SponsorTaskBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.view.NoScrollListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 任务发起人：管理我发起的任务
 */
@EActivity(R.layout.activity_mine_task_detail)
public class MineTaskDetailActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	TextView tv_right;
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_task_name;
	@ViewById
	TextView tv_task_people;
	@ViewById
	TextView tv_task_num;
	@ViewById
	TextView tv_task_desc;
	@ViewById
	TextView tv_task_date;
	@ViewById
	TextView tv_task_time;
	@ViewById
	TextView tv_address;

	@ViewById
	TextView tv_join_num;
	@ViewById
	NoScrollListView list_view;

	@ViewById
	TextView tv_motify;// 编辑

	@ViewById
	TextView tv_invite;// 开启邀约

	@ViewById
	LinearLayout ll_parent;
	/**
	 * Task id copied from the received task; the cancel and start requests send it and the edit
	 * screen receives it.
	 */
	String mid;

	/**
	 * Task as received from the launching intent; it is only assigned in init, so later code
	 * always sees the task's state at launch.
	 */
	private SponsorTaskBean.SponsorTask info;

	/**
	 * Applicant adapter created in setContent; the invite button reads the checked users from it
	 * and row taps read items from it.
	 */
	private MyTaskPeopleAdapter adapter;

	@AfterViews
	public void init() {
		tv_title.setText("任务详情");
		// The cancel label is the default. setContent changes it to the start label when the task
		// code is not "1", as initClick wires the start request then.
		tv_right.setText("取消任务");
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		// The extras must hold a SponsorTask under "info"; the cast assumes that type.
		info = (SponsorTaskBean.SponsorTask) getIntent().getExtras().getSerializable("info");
		mid = info.id;
		setContent(info);
		initData();
		// initClick reads info.code, so it must run after info is assigned above.
		initClick();
	}

	/**
	 * 填充页面信息
	 * 
	 * @param t
	 */
	private void setContent(SponsorTaskBean.SponsorTask t) {
		tv_task_name.setText(t.name);
		tv_task_people.setText(t.people);
		// Price is shown per person, e.g. a price of 30 gives "30/人".
		tv_task_num.setText(t.price + "/人");
		tv_task_date.setText(t.date);
		tv_task_time.setText(t.time);
		tv_address.setText(t.address);
		tv_task_desc.setText(t.descript);
		// E.g. an apply value of 4 gives "已有4人应邀".
		tv_join_num.setText("已有" + t.apply + "人应邀");
		adapter = new MyTaskPeopleAdapter(this, t.user);
		list_view.setAdapter(adapter);
		// This is the same code test that initClick uses, so the label shown always matches the
		// listener attached there.
		if (!t.code.equals("1")) {
			tv_right.setText("开启任务");
		}

	}

	private void initClick() {

		// Code "1" attaches the cancel flow; any other code attaches the start flow.
		if (info.code.equals("1")) {
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showViewAtCenter(MineTaskDetailActivity.this, DialogUtils.getDialog(MineTaskDetailActivity.this, "你确定要取消任务吗？", "取消后不可恢复", "我确定", "再想想", new DialogUtils.onMyDialogClickListener() {

						@Override
						public void onCommit() {
							LoadingUtils.show(MineTaskDetailActivity.this);
							/**
							 * 取消任务
							 */
							NetUtils.cancelTask(GlobalParam.getUserId(), mid, new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {

								@Override
								public void onReturn(MinePostBean info) {
									LoadingUtils.dismiss();
									// An empty error field counts as success; any other text is
									// shown as a toast. The callback's info parameter hides the
									// task field of the same name.
									if (TextUtils.isEmpty(info.error)) {
										DialogUtils.showViewAtCenter(MineTaskDetailActivity.this, DialogUtils.getMessage(MineTaskDetailActivity.this, "该任务已成功取消，您可以重新发布！"), MineTaskDetailActivity.this.getWindow(), ll_parent, new DialogUtils.OnMessageDismissListener() {

											@Override
											public void onDismiss() {
												// Once the success message closes, this opens the
												// task list on page 1; this screen itself is not
												// finished.
												intent = new Intent(MineTaskDetailActivity.this, MineMyTaskActivity_.class);
												intent.putExtra("page", 1);
												startActivity(intent);
											}
										});
									} else {
										ToastCommom.createToastConfig().ToastShow(MineTaskDetailActivity.this, info.error);
									}
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									// On a network failure the loading indicator is cleared and
									// the message passed as arg1 is shown.
									LoadingUtils.dismiss();
									ToastCommom.createToastConfig().ToastShow(MineTaskDetailActivity.this, arg1);
								}
							});
						}

						@Override
						public void onCancel() {

						}
					}), MineTaskDetailActivity.this.getWindow(), ll_parent);
				}
			});
		} else {
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showViewAtCenter(MineTaskDetailActivity.this, DialogUtils.getDialog(MineTaskDetailActivity.this, "你确定要开启任务吗？", "您将重新开启任务", "我确定", "再想想", new DialogUtils.onMyDialogClickListener() {

						@Override
						public void onCommit() {
							LoadingUtils.show(MineTaskDetailActivity.this);
							/**
							 * 开启任务
							 */
							NetUtils.startTask(GlobalParam.getUserId(), mid, new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {

								@Override
								public void onReturn(MinePostBean info) {
									LoadingUtils.dismiss();
									if (TextUtils.isEmpty(info.error)) {
										DialogUtils.showViewAtCenter(MineTaskDetailActivity.this, DialogUtils.getMessage(MineTaskDetailActivity.this, "您已成功开启任务！"), MineTaskDetailActivity.this.getWindow(), ll_parent, new DialogUtils.OnMessageDismissListener() {

											@Override
											public void onDismiss() {
												intent = new Intent(MineTaskDetailActivity.this, MineMyTaskActivity_.class);
												intent.putExtra("page", 1);
												startActivity(intent);
											}
										});
									} else {
										ToastCommom.createToastConfig().ToastShow(MineTaskDetailActivity.this, info.error);
									}
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									LoadingUtils.dismiss();
									ToastCommom.createToastConfig().ToastShow(MineTaskDetailActivity.this, arg1);
								}
							});
						}

						@Override
						public void onCancel() {

						}
					}), MineTaskDetailActivity.this.getWindow(), ll_parent);
				}
			});
		}
		// 编辑任务
		tv_motify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(MineTaskDetailActivity.this, MineEditTaskActivity_.class);
				// The edit screen receives only the task id, under "mid".
				intent.putExtra("mid", mid);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// 开启邀约
		tv_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (adapter != null) {

					List<CommentBean> users = adapter.getCheckedUser();
					// Nothing is sent when no applicant is checked; a toast asks for at least one.
					if (users.isEmpty()) {

						ToastCommom.createToastConfig().ToastShow(MineTaskDetailActivity.this, "至少选择一位邀约用户");
					} else {
						intent = new Intent(MineTaskDetailActivity.this, MineTaskInviteActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						// The list is cast to Serializable, so the list that getCheckedUser
						// returns must be a serializable implementation or this line throws.
						bundle.putSerializable("users", (Serializable) users);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看用户信息
				CommentBean info = adapter.getItem(position);
				intent = new Intent(MineTaskDetailActivity.this, UserDetailActivity_.class);
				// The profile screen gets the applicant's uid under "uid".
				intent.putExtra("uid", info.uid);
				startActivity(intent);
			}
		});

	}

}

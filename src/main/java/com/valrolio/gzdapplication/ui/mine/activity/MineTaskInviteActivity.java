/*
 * Confirms an invitation for a sponsored task. It shows the task, the chosen users in a grid and a
 * total price, and sends the invite when the user pays. init reads the task and the user list
 * passed by the detail screen and stores the task id in mid. It then calls setContent to fill the
 * views before initData wires the pay button. invite posts the ids of all chosen users as a JSON
 * array with the task id, and on success offers to close or to open the order list. A top-right
 * control opens recharge and shows the amount it returns.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.UserInfo;
import com.valrolio.gzdapplication.bean.CommentBean;
import com.valrolio.gzdapplication.bean.SponsorTaskBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.task.JoinTaskUserAdapter;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.view.HotCityGridView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 任务邀约——>支付
 */
@EActivity(R.layout.activity_mine_invite)
public class MineTaskInviteActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;

	@ViewById
	TextView task_title;
	@ViewById
	TextView task_date;
	@ViewById
	TextView task_time;
	@ViewById
	TextView task_address;
	@ViewById
	TextView task_number;
	@ViewById
	TextView task_price;
	@ViewById
	TextView tv_total_price;
	@ViewById
	TextView sure_pay;
	@ViewById
	HotCityGridView user_grid_view;

	@ViewById
	LinearLayout ll_parent;

	@ViewById
	TextView tv_money;

	String mid;

	/**
	 * Users chosen on the detail screen; they size the total price, fill the grid and supply the
	 * ids that invite sends.
	 */
	private List<CommentBean> users;

	@AfterViews
	public void init() {
		tv_title.setText("邀约");
		iv_right.setVisibility(View.GONE);
		Bundle bundle = this.getIntent().getExtras();
		SponsorTaskBean.SponsorTask info = (SponsorTaskBean.SponsorTask) bundle.getSerializable("info");
		// Unchecked cast of the serialized list sent under "users".
		users = (List<CommentBean>) bundle.getSerializable("users");
		mid = info.id;
		setContent(info);
		initData();
	}

	private void setContent(SponsorTaskBean.SponsorTask task) {
		task_title.setText(task.name);
		task_date.setText(task.date);
		task_time.setText(task.time);
		task_address.setText(task.address);
		task_number.setText(task.people);
		task_price.setText(task.price);
		try {
			// The total is the per-person mulprice times the number of chosen users, e.g. 25 for 4
			// users gives 100.0, shown as "100.0元" because a double prints with a decimal part.
			// Any exception here is logged and leaves the total text unchanged.
			double price = task.mulprice * users.size();
			tv_total_price.setText(price + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}

		user_grid_view.setAdapter(new JoinTaskUserAdapter(this, users));
	}

	private void initData() {

		sure_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invite();
			}
		});

	}

	public void invite() {
		LoadingUtils.show(this);
		List<String> uids = new ArrayList<String>();
		for (CommentBean info : users) {
			// Collects each chosen user's id field, in list order, for the JSON array.
			uids.add(info.id);
		}
		NetUtils.inviteTask(mid, JSON.toJSONString(uids), new BaseNetUtils.OnNetWorkCallBack<UserInfo>() {
			@Override
			public void onReturn(UserInfo info) {
				LoadingUtils.dismiss();
				// An empty error means the payment went through; otherwise the error text is shown
				// as a toast and the screen stays open.
				if (TextUtils.isEmpty(info.error)) {
					DialogUtils.showViewAtCenter(MineTaskInviteActivity.this, DialogUtils.getDialog(MineTaskInviteActivity.this, "支付成功！请等待对方服务", "您可以到我的订单里查看", "我知道了", "查看订单", new DialogUtils.onMyDialogClickListener() {
						@Override
						public void onCommit() {
							// The first button only closes this screen.
							MineTaskInviteActivity.this.finish();
						}

						@Override
						public void onCancel() {
							// The second button opens the order list with type 1, then closes this
							// screen.
							intent = new Intent(MineTaskInviteActivity.this, MineMyIndentActivity_.class);
							intent.putExtra("type", 1);
							startActivity(intent);
							MineTaskInviteActivity.this.finish();
						}
					}), MineTaskInviteActivity.this.getWindow(), ll_parent);
				} else {
					ToastCommom.createToastConfig().ToastShow(MineTaskInviteActivity.this, info.error);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LoadingUtils.dismiss();
				ToastCommom.createToastConfig().ToastShow(MineTaskInviteActivity.this, arg1);
			}
		});
	}

	@Click(R.id.ll_right)
	public void savaMoney(View view) {
		intent = new Intent(this, MineRechargeActivity_.class);
		// Recharge is started for a result under request code 0x83, which onActivityResult
		// matches.
		startActivityForResult(intent, 0x83);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with both request code 0x83 and result code 0x6f updates the balance; the
		// returned "money" string is shown with 元 appended, e.g. "50" becomes "50元".
		if (requestCode == 0x83 && resultCode == 0x6f) {
			String m = data.getStringExtra("money");
			tv_money.setText(m + "元");
		}
	}

}

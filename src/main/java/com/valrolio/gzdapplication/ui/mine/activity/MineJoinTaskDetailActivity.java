/*
 * Shows a task the user joined, passed as a JoinTaskBean.JoinTask under the "info" extra, with the
 * poster's avatar, name, fee and task fields. init unpacks the task and setContent fills the views
 * and keeps the poster's uid. The user click then opens that poster's profile with the stored uid.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.JoinTaskBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_jointask_detail)
public class MineJoinTaskDetailActivity extends BaseActivity {
	@ViewById
	TextView tv_title, tv_right;
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_name, tv_content, tv_task_name, tv_task_date, tv_task_desc, tv_address, tv_task_time, tv_task_people,
			tv_task_num;
	@ViewById
	CircleImageView civ_image;
	@ViewById
	RelativeLayout rl_user;
	/**
	 * Stored by setContent and read by user(); it stays null until init has run.
	 */
	String uid;

	@AfterViews
	public void init() {
		tv_title.setText("任务详情");
		iv_right.setVisibility(View.GONE);
		// getExtras() must be non-null and "info" must hold a JoinTask, or this line throws before
		// any view is filled.
		JoinTaskBean.JoinTask info = (JoinTaskBean.JoinTask) getIntent().getExtras().getSerializable("info");
		setContent(info);
		initData();
		initClick();
	}

	private void setContent(JoinTaskBean.JoinTask info) {
		uid = info.uid;
		// With a null or empty portrait no load is started and the CircleImageView keeps whatever
		// the layout gives it.
		if (!TextUtils.isEmpty(info.portrait)) {
			ImageLoader.getInstance().displayImage(info.portrait, civ_image,
					ImageLoaderCfg.header_options);
		}
		tv_name.setText(info.nickname);
		// A price of 30 shows as "愿付酬金 30/人", the fee per person.
		tv_content.setText("愿付酬金 " + info.price + "/人");
		tv_task_name.setText(info.name);
		tv_task_people.setText(info.people);
		tv_task_num.setText(info.apply);
		tv_task_date.setText(info.date);
		tv_task_time.setText(info.time);
		tv_address.setText(info.address);
		tv_task_desc.setText(info.descript);
	}

	@Click(R.id.user)
	public void user(View v) {
		// intent is inherited from BaseActivity; the profile screen reads the uid from the "uid"
		// extra.
		intent = new Intent(this, UserDetailActivity_.class);
		intent.putExtra("uid",uid);
		startActivity(intent);
	}

	private void initClick() {

	}

	private void initData() {

	}

}

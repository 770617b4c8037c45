/*
 * Lets the user pick an industry from a list fetched from the server and hands the choice back to
 * the caller. initData shows a loading indicator, fetches the list, keeps it in list and binds it
 * to a JobAdapter. The 保存 button in the title bar runs save, which reads each Job's isChecked
 * flag. It returns the checked industry's text and id as "job" and "jobId" with result code 111.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.JobAdapter;
import com.valrolio.gzdapplication.bean.JobBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 选择所在的行业
 */
@EActivity(R.layout.activity_job_select)
public class JobSelectActivity extends BaseActivity{
	
	@ViewById
	ListView list_view;
	@ViewById
	TextView tv_title;
	@ViewById
	TextView tv_right;
	@ViewById
	ImageView iv_right;
	
	/**
	 * Null until the request succeeds; save checks for this and then treats it as no selection.
	 */
	private List<JobBean.Job> list;
	
	@AfterViews
	public void init(){
		
		tv_title.setText("行业选择");
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		
		initData();
		initListener();
	}

	private void initData() {

		LoadingUtils.show(this);
		NetUtils.jobList(new BaseNetUtils.OnNetWorkCallBack<JobBean>() {

			@Override
			public void onReturn(JobBean info) {

				LoadingUtils.dismiss();
				list = info.industry;
				list_view.setAdapter(new JobAdapter(JobSelectActivity.this, list));
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the indicator closes but list stays null, so save can only show the
				// prompt to choose.
				LoadingUtils.dismiss();
			}
		});
	}
	
	private void initListener() {
	}
	
	@Click(R.id.tv_right)
	public void save(View v){
		
		String job = "";
		String jobId = "";
		if (list != null) {
			// If more than one job is checked, the last one in list order wins, because each match
			// overwrites job and jobId.
			for (JobBean.Job info : list) {
				if(info.isChecked){
					job = info.text;
					jobId = info.id;
				}
			}
		}
		
		if(TextUtils.isEmpty(job)){
			ToastUtils.show(this, "请先选择您所在的行业");
		}else{
			intent = new Intent();
			intent.putExtra("job", job);
			intent.putExtra("jobId", jobId);
			// A caller must match result code 111 to read the two extras.
			setResult(111, intent);
			finish();
		}
	}
}

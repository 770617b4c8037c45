/*
 * Loads the industry list from the server into a ListView and returns the tapped entry to the
 * caller. The list field is filled in the network callback and then read by the item-click
 * listener. The listener sends the entry's text as "job" and its id as "jobId" with result code
 * 111, then finishes.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.RegJobAdapter;
import com.valrolio.gzdapplication.bean.JobBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reg_job_select)
public class RegJobSelectActivity extends BaseActivity {
    @ViewById
    ListView list_view;
    @ViewById
    TextView tv_title;
    @ViewById
    LinearLayout ll_container;
    private List<JobBean.Job> list;

    @AfterViews
    public void init() {
        tv_title.setText("行业选择");
        initData();
        initListener();
    }

    private void initData() {
        list_view.setDividerHeight(0);
        ll_container.setBackgroundResource(R.drawable.login_bg);
        LoadingUtils.show(this);
        NetUtils.jobList(new BaseNetUtils.OnNetWorkCallBack<JobBean>() {
            @Override
            public void onReturn(JobBean info) {
                LoadingUtils.dismiss();
                // Rows appear only after this adapter is set, so item clicks read list only once
                // it holds the server's entries.
                list = info.industry;
                list_view.setAdapter(new RegJobAdapter(RegJobSelectActivity.this, list));
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // On failure the loading indicator closes and no adapter is set, so the list shows
                // no rows.
                LoadingUtils.dismiss();
            }
        });
    }

    private void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JobBean.Job info = list.get(position);
                String job = info.text;
                String jobId = info.id;
                intent = new Intent();
                intent.putExtra("job", job);
                intent.putExtra("jobId", jobId);
                // 111 is a custom result code that RegData2Activity checks together with request
                // code 131; RESULT_OK is not used.
                setResult(111, intent);
                finish();
            }
        });
    }
}

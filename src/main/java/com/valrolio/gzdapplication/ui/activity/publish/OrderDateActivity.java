/*
 * Lets the user pick one date plus a start and an end time, and once all three are chosen closes
 * with result code 111. Each row click opens a PopupUtils picker whose listener writes the choice
 * into the matching TextView. save() then reads those TextViews back, so the displayed text is the
 * only state the screen keeps. The result carries no Intent extras, so a caller learns only that
 * the user confirmed.
 */
package com.valrolio.gzdapplication.ui.activity.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 预约日期
 *
 *
 */
@EActivity(R.layout.activity_order_date)
public class OrderDateActivity extends BaseActivity{


    @ViewById
    TextView  tv_title;
    @ViewById
    ImageView iv_left;
    @ViewById
    ImageView iv_right;
    @ViewById
    TextView  tv_right;

    @ViewById
    LinearLayout ll_parent;
    @ViewById
    TextView tv_start_date;
    @ViewById
    TextView tv_start_time;
    @ViewById
    TextView tv_end_time;


    /**
     * Runs after view injection; the text button tv_right, which save() handles, replaces the
     * right-hand icon.
     */
    @AfterViews
    public void init() {
        tv_title.setText("预约");
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);

        initData();
        initListener();
    }

    private void initData() {

    }

    private void initListener() {

    }


    /**
     * Fields are checked in screen order, and only the first one still showing the placeholder
     * "请选择" gets a toast. A field counts as chosen once its text differs from the placeholder,
     * whatever that text is.
     */
    @Click(R.id.tv_right)
    public void save(View v){


        String startData = tv_start_date.getText().toString().trim();
        String startTime = tv_start_time.getText().toString().trim();
        String endTime = tv_end_time.getText().toString().trim();
        if (startData.equals("请选择")){
            ToastUtils.show(this, "请选择邀约日期");
        }else if (startTime.equals("请选择")){
            ToastUtils.show(this, "请选择邀约起始时间");
        }
        else if (endTime.equals("请选择")){
            ToastUtils.show(this, "请选择邀约截止时间");
        }
        else {

            setResult(111);
            finish();

        }

    }



    @Click(R.id.ll_start_date)
    public void startDate(View v){

        // getDataPick builds a date wheel and showPopwindow displays it. Only the three-argument
        // callback is used, and the date is written as year年month月day日 with no zero padding.
        PopupUtils.showPopwindow(OrderDateActivity.this,PopupUtils.getDataPick(this,new PopupUtils.onSelectFinishListener() {

            @Override
            public void onSelectFinish(String year, String month, String day) {
                tv_start_date.setText(year + "年" + month + "月" + day + "日");
            }

            @Override
            public void onSelectFinish(String startDate, String startTime, String endDate, String endTime) {

            }
        }));


    }

    @Click(R.id.ll_start_time)
    public void startTime(View v){


        // The time popup is anchored to ll_parent and reports through the four-argument callback.
        // Its first two values are joined with a colon and the other two are ignored.
        PopupUtils.show(OrderDateActivity.this, ll_parent, new PopupUtils.onSelectFinishListener() {
            @Override
            public void onSelectFinish(String startDate, String startTime, String endDate, String endTime) {
                tv_start_time.setText(startDate + ":" + startTime);

            }

            @Override
            public void onSelectFinish(String year, String month, String day) {

            }
        });


    }

    @Click(R.id.ll_end_time)
    public void endTime(View v){

        // Same popup as startTime(); only the TextView it writes differs.
        PopupUtils.show(OrderDateActivity.this, ll_parent, new PopupUtils.onSelectFinishListener() {
            @Override
            public void onSelectFinish(String startDate, String startTime, String endDate, String endTime) {
                tv_end_time.setText(startDate + ":" + startTime);

            }

            @Override
            public void onSelectFinish(String year, String month, String day) {

            }
        });

    }



}

/*
 * Collects a start date, an end date, a start time and an end time for an invitation and returns
 * them to the caller. Pickers write each choice into a TextView, dates as year-month-day with
 * padded month and day. initData() can prefill those TextViews from Intent extras. save() reads
 * the four texts back and rejects any field still showing the placeholder "请选择", or a range whose
 * end is not after its start. It then finishes with result code 111 and the four strings as
 * extras. The TextViews are the only state, so the values returned are exactly what the screen
 * shows.
 */
package com.valrolio.gzdapplication.ui.activity.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 预约日期（邀约日期）
 *
 *
 */
@EActivity(R.layout.activity_publish_date)
public class PublishDateActivity extends BaseActivity {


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
    TextView tv_end_date;
    @ViewById
    TextView tv_start_time;
    @ViewById
    TextView tv_end_time;


    @AfterViews
    public void init() {
        tv_title.setText("邀约时间");
        iv_right.setVisibility(View.GONE);
        // tv_right is the save button handled by save().
        tv_right.setVisibility(View.VISIBLE);

        initData();
        initListener();
    }

    private void initData() {

        // Values arrive already formatted as yyyy-MM-dd and HH:mm from
        // OrderSkillActivity.orderDate(). A missing or empty value leaves that field's text from
        // the layout untouched.
        String startDateStr = getIntent().getStringExtra("startDateStr");
        String endDataStr = getIntent().getStringExtra("endDataStr");
        String startTimeStr = getIntent().getStringExtra("startTimeStr");
        String endTimeStr = getIntent().getStringExtra("endTimeStr");

        if (!TextUtils.isEmpty(startDateStr)){
            tv_start_date.setText(startDateStr);
        }

        if (!TextUtils.isEmpty(endDataStr)){
            tv_end_date.setText(endDataStr);
        }

        if (!TextUtils.isEmpty(startTimeStr)){
            tv_start_time.setText(startTimeStr);
        }

        if (!TextUtils.isEmpty(endTimeStr)){
            tv_end_time.setText(endTimeStr);
        }



    }

    private void initListener() {

    }


    @Click(R.id.tv_right)
    public void save(View v){


        String startData = tv_start_date.getText().toString().trim();
        String endData = tv_end_date.getText().toString().trim();
        String startTime = tv_start_time.getText().toString().trim();
        String endTime = tv_end_time.getText().toString().trim();
        // Only the first field still on the placeholder is reported, in the order start date, end
        // date, start time, end time.
        if (startData.equals("请选择")){
            ToastUtils.show(this,"请选择邀约起始日期");
        }else if (endData.equals("请选择")){
            ToastUtils.show(this, "请选择邀约截止日期");
        }
        else if (startTime.equals("请选择")){
            ToastUtils.show(this, "请选择邀约起始时间");
        }
        else if (endTime.equals("请选择")){
            ToastUtils.show(this, "请选择邀约截止时间");
        }
        else {

            //判断一下起始时间不能大与结束时间
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd kk:mm");

            // Date and time are joined with a space before parsing. Under the yy pattern,
            // SimpleDateFormat reads a year of more than two digits literally, so the full years
            // the date pickers write parse as written.
            try {
                long sTime = sdf.parse(startData + " " + startTime).getTime();
                long eTime = sdf.parse(endData + " " + endTime).getTime();

                // Equal instants are rejected too. On the same date, start 09:30 and end 09:30
                // give eTime == sTime and the same toast as an end before the start.
                if (eTime <= sTime){
                    ToastUtils.show(this, "起始邀约时间不能大于截止邀约时间");
                }else {

                    // These keys are the ones OrderSkillActivity.onActivityResult() reads. The
                    // values keep their dashes and colons, and the caller strips them.
                    intent = new Intent();
                    intent.putExtra("startDate",startData);
                    intent.putExtra("endData",endData);
                    intent.putExtra("startTime",startTime);
                    intent.putExtra("endTime",endTime);

                    setResult(111,intent);
                    finish();
                }
            } catch (ParseException e) {
                // Text that does not fit the pattern is only logged, so the screen stays open with
                // no message.
                e.printStackTrace();
            }

        }

    }



    @Click(R.id.ll_start_date)
    public void startDate(View v){

        PopupUtils.showPopwindow(PublishDateActivity.this,PopupUtils.getDataPick(this,new PopupUtils.onSelectFinishListener() {

            @Override
            public void onSelectFinish(String year, String month, String day) {

                // Pads a single-digit month or day to two digits so the text has the yyyy-MM-dd
                // shape that prefilled values use. Month "3" becomes "03", while "12" is
                // unchanged.
                if(Integer.parseInt(month) < 10){
                    month = "0"+month;
                }

                if(Integer.parseInt(day) < 10){
                    day = "0"+day;
                }


                tv_start_date.setText(year + "-" + month + "-" + day);
            }

            @Override
            public void onSelectFinish(String startDate, String startTime, String endDate, String endTime) {

            }
        }));


    }

    @Click(R.id.ll_end_date)
    public void endDate(View v){

        // Same as startDate() but fills tv_end_date. The two pickers are independent, so their
        // order is checked only in save().
        PopupUtils.showPopwindow(PublishDateActivity.this,PopupUtils.getDataPick(this,new PopupUtils.onSelectFinishListener() {
            @Override
            public void onSelectFinish(String year, String month, String day) {

                if(Integer.parseInt(month) < 10){
                    month = "0"+month;
                }

                if(Integer.parseInt(day) < 10){
                    day = "0"+day;
                }

                tv_end_date.setText(year + "-" + month + "-" + day);
            }

            @Override
            public void onSelectFinish(String startDate, String startTime, String endDate, String endTime) {

            }
        }));


    }

    @Click(R.id.ll_start_time)
    public void startTime(View v){

        // The time popup is anchored to ll_parent and reports through the four-argument callback.
        // Its first two values are joined with a colon, unpadded, to form the time text that
        // save() parses with kk:mm.
        PopupUtils.show(PublishDateActivity.this, ll_parent, new PopupUtils.onSelectFinishListener() {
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

        // Same popup as startTime(), writing tv_end_time instead.
        PopupUtils.show(PublishDateActivity.this, ll_parent, new PopupUtils.onSelectFinishListener() {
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

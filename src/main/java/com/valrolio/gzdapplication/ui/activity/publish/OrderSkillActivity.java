/*
 * Books a skill offered by another user. It shows the skill owner's profile and the skill price
 * from a FindDetail passed in as the "info" extra. It gets a date and time range from
 * PublishDateActivity through startActivityForResult with request code 131, stores that range in
 * compact form and asks the server for the total price. Finally it submits the booking with
 * NetUtils.orderSkill. The range fields are shared state: orderDate() turns them back into display
 * form to prefill the picker, onActivityResult() overwrites them, and commit() sends them.
 * commit() relies on tv_date, which only onActivityResult() changes, to know that a range was
 * saved.
 */
package com.valrolio.gzdapplication.ui.activity.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.FindDetailBean;
import com.valrolio.gzdapplication.bean.GetPriceResult;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 预约技能
 *
 *
 */
@EActivity(R.layout.activity_skill_order)
public class OrderSkillActivity extends BaseActivity {

    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_left;
    @ViewById
    ImageView iv_right;
    @ViewById
    LinearLayout ll_parent;
    @ViewById
    CircleImageView civ_image;
    @ViewById
    TextView  tv_name;
    @ViewById
    RelativeLayout rl_user;
    @ViewById
    TextView tv_address;
    @ViewById
    TextView tv_lable;
    @ViewById
    TextView tv_date;
    @ViewById
    TextView tv_skill_price;
    @ViewById
    TextView tv_total_price;
    @ViewById
    EditText et_address;

    /**
     * The range values are kept in compact form, dates as yyyyMMdd and times as HHmm (for example
     * "09:30" is stored as "0930"). They are sent unchanged to getPrice and orderSkill, and they
     * stay null until the first result arrives from PublishDateActivity.
     */
    public String startDateStr;
    public String endDataStr;
    public String startTimeStr;
    public String endTimeStr;

    /**
     * 技能所属用户的uid
     */
    String uid;
    /**
     * 技能id
     */
    String skillId;

    @AfterViews
    public void init() {
        tv_title.setText("预约");
        iv_right.setVisibility(View.GONE);

        initData();
        initListener();
    }

    private void initData() {
        // The launching Intent must carry a FindDetailBean.FindDetail under "info". Without any
        // extras, getExtras() returns null and this line throws.
        FindDetailBean.FindDetail info = (FindDetailBean.FindDetail) getIntent().getExtras().getSerializable("info");
        // An empty portrait skips loading, leaving whatever civ_image shows from the layout.
        if (!TextUtils.isEmpty(info.portrait)) {
            ImageLoader.getInstance().displayImage(info.portrait, civ_image, ImageLoaderCfg.options);
        }
        // uid feeds userData(), and skillId feeds both commit() and getPrice. Neither changes for
        // the life of the screen.
        uid = info.uid;
        tv_name.setText(info.nickname);
        tv_address.setText("关注 " + info.follow + "    粉丝 " + info.fans);
        tv_lable.setText(info.position);
        tv_skill_price.setText(info.price);
        skillId = info.id;

    }

    private void initListener() {

    }


    @SuppressLint("SimpleDateFormat")
    @Click(R.id.rl_date)
    public void orderDate(View v) {

        intent = new Intent(this, PublishDateActivity_.class);

        // Converts the stored compact values back to the dashed and colon forms
        // PublishDateActivity shows, so reopening the picker is prefilled.
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");

        SimpleDateFormat dateSdfTemp = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat timeSdfTemp = new SimpleDateFormat("HHmm");

        String startDate = "";
        String endDate = "";
        String startTime = "";
        String endTime = "";

        // Before the first saved range the fields are null and parsing throws. Because all four
        // parses share one try, a failure leaves that value and every later one as "", which
        // PublishDateActivity skips, keeping its layout text. For a stored time, "0930" parsed by
        // HHmm and formatted by HH:mm gives "09:30".
        try {
            startDate = dateSdf.format(dateSdfTemp.parse(startDateStr));
            endDate = dateSdf.format(dateSdfTemp.parse(endDataStr));
            startTime = timeSdf.format(timeSdfTemp.parse(startTimeStr));
            endTime = timeSdf.format(timeSdfTemp.parse(endTimeStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("startDateStr", startDate);
        intent.putExtra("endDataStr", endDate);
        intent.putExtra("startTimeStr", startTime);
        intent.putExtra("endTimeStr", endTime);
        // 131 is the request code onActivityResult() matches.
        startActivityForResult(intent, 131);
    }

    @Click(R.id.tv_see_other)
    public void userData(View v) {
        intent = new Intent(this, UserDetailActivity_.class);
        intent.putExtra("uid", uid);
        startActivity(intent);

    }

    @Click(R.id.tv_commit)
    public void commit(View v) {


        // Without a skill id nothing can be booked, so the screen closes with no message.
        if (TextUtils.isEmpty(skillId)) {
            finish();
            return;
        }

        final String date = tv_date.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        // tv_date is written only in onActivityResult(), right after the four range fields are
        // set. Once it leaves the placeholder, the fields sent below hold the last saved range.
        if (date.equals("请选择")) {
            ToastCommom.createToastConfig().ToastShow(this, "请选择邀约日期");

        } else if (TextUtils.isEmpty(address)) {
            ToastCommom.createToastConfig().ToastShow(this, "请输入邀约地点");

        } else {

            // The loading indicator is dismissed in both onReturn and onFailure, so every outcome
            // closes it.
            LoadingUtils.show(this);
            NetUtils.orderSkill(
                    skillId,
                    GlobalParam.getUserId(),
                    address,
                    startDateStr,
                    endDataStr,
                    startTimeStr,
                    endTimeStr,
                    new BaseNetUtils.OnNetWorkCallBack<TaskCategoryBean>() {
                        @Override
                        public void onReturn(TaskCategoryBean info) {
                            LoadingUtils.dismiss();
                            // An empty error string means success. Any other text from the server
                            // is shown as a toast and the screen stays open, so the user can try
                            // again.
                            if (TextUtils.isEmpty(info.error)) {
                                DialogUtils.showViewAtCenter(OrderSkillActivity.this,
                                        DialogUtils.getDialog(OrderSkillActivity.this, "预约成功！请等待确认", "您可以在我的订单中查看", "返回", "查看订单", new DialogUtils.onMyDialogClickListener() {
                                            // onCommit only closes this screen. onCancel first
                                            // opens the order list (MineMyIndentActivity_) and
                                            // then closes.
                                            @Override
                                            public void onCommit() {
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {
                                                intent = new Intent(OrderSkillActivity.this, MineMyIndentActivity_.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }), getWindow(), ll_parent);
                            } else {
                                ToastCommom.createToastConfig().ToastShow(OrderSkillActivity.this, info.error);
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            // A network failure shows the message passed to the callback and keeps
                            // the entered address and range.
                            LoadingUtils.dismiss();
                            ToastCommom.createToastConfig().ToastShow(OrderSkillActivity.this, message);
                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the picker started in orderDate() that ended with code 111 is
        // handled; PublishDateActivity.save() sets that code. Backing out gives a different result
        // code and leaves the stored range unchanged.
        if (requestCode == 131 && resultCode == 111) {
            // The keys "startDate", "endData", "startTime" and "endTime" must match the ones
            // PublishDateActivity.save() puts. Stripping the separators gives the compact form, so
            // "09:30" becomes "0930".
            String startDate = data.getStringExtra("startDate");
            startDateStr = startDate.replaceAll("-", "");

            String endData = data.getStringExtra("endData");
            endDataStr = endData.replaceAll("-", "");

            String startTime = data.getStringExtra("startTime");
            startTimeStr = startTime.replaceAll(":", "");

            String endTime = data.getStringExtra("endTime");
            endTimeStr = endTime.replaceAll(":", "");

            // The display keeps the dashed and colon forms on two lines: the date range first,
            // then the time range.
            tv_date.setText(startDate + " - " + endData + "\n" + startTime + " - " + endTime);

            //根据时间范围请求总金额
            NetUtils.getPrice(skillId, startDateStr, endDataStr, startTimeStr, endTimeStr, new BaseNetUtils.OnNetWorkCallBack<GetPriceResult>() {
                @Override
                public void onReturn(GetPriceResult info) {
                    if (info.error.equals("")){
                        tv_total_price.setText(info.price);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {

                }
            });
        }
    }

}

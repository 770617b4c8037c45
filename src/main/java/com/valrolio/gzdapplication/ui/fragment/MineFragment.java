/*
 * Shows the personal hall screen: either a logged-out placeholder or the user's avatar, name,
 * industry, position and follow and fan counts, plus rows that open other screens. init runs once
 * the view fields are bound, registers a broadcast receiver and attaches the row click handlers.
 * checkIsLogin and getData run there and again on every onResume, so the panel and the data
 * refresh whenever the fragment comes back. getData fetches the profile from the network only when
 * logged in and stores a successful reply in userDate, which setDataToView renders and the fans
 * and attention handlers read. Every row handler goes through checkLogin, which opens the login
 * screen instead when no one is logged in.
 */
package com.valrolio.gzdapplication.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.MineCenter;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseFragment;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineCommunityActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineDataActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyTaskActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineSettingActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MySellSkillActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MyWalletActivity_;
import com.valrolio.gzdapplication.ui.mine.persondata.MyPostActivity_;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 默认不登录，用到登录操作的时候。如果没有登录，跳转到登录界面
 */
@EFragment(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    @ViewById
    RelativeLayout rl_user;
    @ViewById
    LinearLayout ll_sponsor_assign;
    @ViewById
    LinearLayout ll_sell_miskill;
    @ViewById
    ImageView iv_right;
    @ViewById
    TextView tv_bussiness;
    @ViewById
    TextView tv_login;
    @ViewById
    LinearLayout ll_join_assign;
    @ViewById
    RelativeLayout mine_attention;
    @ViewById
    TextView tv_title;
    @ViewById
    RelativeLayout rl_no_login;
    @ViewById
    CircleImageView head_image;
    @ViewById
    LinearLayout ll_post_a_message;
    @ViewById
    TextView tv_attention_number;
    @ViewById
    TextView tv_job;
    @ViewById
    LinearLayout ll_setting;
    @ViewById
    TextView tv_fans_number;
    @ViewById
    LinearLayout ll_my_indent;
    @ViewById
    LinearLayout ll_my_wallet;
    @ViewById
    ImageView iv_left;
    @ViewById
    TextView tv_name;

    @ViewById
    RelativeLayout mine_fans;

    /**
     * Last profile returned without an error; it stays null until the first successful fetch,
     * which is why the fans and attention handlers fall back to empty strings.
     */
    private MineCenter.UserData userDate;

    @AfterViews
    public void init() {
        tv_title.setText("个人大厅");
        iv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        checkIsLogin();
        initData();
        initClick();
        getData();
    }

    private void initData() {
        // Any broadcast with action GET_DATA_ACTION sent while the view exists triggers another
        // getData; a fresh receiver instance is made each time the view is created.
        IntentFilter filter = new IntentFilter(GET_DATA_ACTION);
        mReceiver = new GetDataBroadReceiver();
        // Registered on the host activity each time the view is created, so it is unregistered
        // through the activity in onDestroyView.
        getActivity().registerReceiver(mReceiver, filter);
    }

    GetDataBroadReceiver mReceiver;
    /**
     * Action string that other screens can broadcast to make this fragment reload the profile
     * while its view exists.
     */
    public static final String GET_DATA_ACTION = "GET_DATA_ACTION";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if initData never ran for this instance, in which case there is nothing to
        // unregister.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onResume() {
        // Re-checks login state and re-fetches each time the fragment returns to the foreground,
        // so a login or profile change made in another screen shows up here; on first display this
        // repeats the work init has just done.
        super.onResume();
        checkIsLogin();
        getData();
        // The shared change flag is cleared once the refresh has been started.
        isChangeUserDate = false;
    }

    // 判断是否用户信息改变
    public static boolean isChangeUserDate = false;

    private void checkIsLogin() {
        // When logged out the counts are reset to "0", so numbers from an earlier session are not
        // left on screen.
        if (!GlobalParam.isLogin()) {
            rl_no_login.setVisibility(View.VISIBLE);
            rl_user.setVisibility(View.GONE);
            tv_attention_number.setText("0");
            tv_fans_number.setText("0");
        } else {
            rl_no_login.setVisibility(View.GONE);
            rl_user.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.tv_login)
    public void login(View v) {
        // Extra flag 1 goes to the login screen, and that screen decides what it means; checkLogin
        // sends the same extra.
        intent = new Intent(getActivity(), LoginActivity_.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * Returns true when logged in; otherwise it opens the login screen and returns false, so the
     * calling handler skips its own navigation. No result is awaited, and the refresh after login
     * comes from onResume.
     */
    public boolean checkLogin() {
        boolean isLogin = true;
        if (!GlobalParam.isLogin()) {

            intent = new Intent(getActivity(), LoginActivity_.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
            isLogin = false;
        }
        return isLogin;
    }

    private void getData() {
        // Nothing is fetched when logged out, and userDate keeps whatever it held before.
        if (GlobalParam.isLogin()) {
            NetUtils.getMineCenter(GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<MineCenter>() {

                @Override
                public void onFailure(HttpException exception, String message) {

                }

                @Override
                public void onReturn(MineCenter info) {
                    // A null or empty error means success: error "" stores info.user and fills the
                    // views, while any non-empty error is shown as a toast and leaves userDate
                    // unchanged.
                    if (TextUtils.isEmpty(info.error)) {
                        userDate = info.user;
                        setDataToView(userDate);
                    } else {
                        ToastUtils.show(getActivity(), info.error);
                    }

                }

            });
        }
    }

    protected void setDataToView(MineCenter.UserData user) {
        // The avatar loads asynchronously through the shared image loader with the header options;
        // follow and fans go straight into setText, so they are expected as text.
        ImageLoader.getInstance().displayImage(user.portrait, head_image, ImageLoaderCfg.header_options);
        tv_name.setText(user.nickname);
        tv_job.setText(user.industry);
        tv_bussiness.setText(user.position);
        tv_attention_number.setText(user.follow);
        tv_fans_number.setText(user.fans);
    }

    private void initClick() {
        rl_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row below follows the same pattern: checkLogin gates the navigation, and
                // the shared intent field is overwritten with the target screen.
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MineDataActivity_.class);
                    startActivity(intent);
                }
            }
        });

        mine_fans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MineCommunityActivity_.class);
                    // from 1 marks entry through the fans row and from 0 entry through the
                    // attention row below; both pass the current counts, using "" when no profile
                    // has loaded yet or a count is null.
                    intent.putExtra("from", 1);
                    intent.putExtra("fansNumber", userDate == null || userDate.fans == null ? "" : userDate.fans);
                    intent.putExtra("attentionNumber", userDate == null || userDate.follow == null ? "" : userDate.follow);
                    startActivity(intent);
                }
            }
        });

        mine_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MineCommunityActivity_.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("fansNumber", userDate == null || userDate.fans == null ? "" : userDate.fans);
                    intent.putExtra("attentionNumber", userDate == null || userDate.follow == null ? "" : userDate.follow);
                    startActivity(intent);
                }
            }
        });

        ll_my_wallet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MyWalletActivity_.class);
                    startActivity(intent);
                }
            }
        });

        ll_post_a_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MyPostActivity_.class);
                    startActivity(intent);
                }
            }
        });

        ll_my_indent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MineMyIndentActivity_.class);
                    startActivity(intent);
                }
            }
        });

        ll_sell_miskill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MySellSkillActivity_.class);
                    startActivity(intent);
                }
            }
        });

        ll_sponsor_assign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MineMyTaskActivity_.class);
                    // The sponsor row and the join row open the same task screen, told apart by
                    // from 0 and from 1.
                    intent.putExtra("from", 0);
                    startActivity(intent);
                }
            }
        });
        ll_join_assign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MineMyTaskActivity_.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        });

        ll_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    intent = new Intent(getActivity(), MineSettingActivity_.class);
                    startActivity(intent);
                }
            }
        });
    }

    class GetDataBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the profile on every matching broadcast, using the same login check and view
            // update as onResume.
            getData();
        }

    }

}

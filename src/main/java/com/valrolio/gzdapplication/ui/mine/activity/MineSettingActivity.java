/*
 * Settings screen. Three clicks open their screens on top of this one. Logout first shows a
 * confirm popup, and its confirm listener dismisses through the static ShowPopup.popupWindow
 * before changing stored data.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.util.ShowPopup;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Settings: change password, feedback, about us, and log out (after a confirm popup the stored user
 * is cleared and the screen closes; the Mine tab then shows its logged-out panel on resume).
 */
@EActivity(R.layout.activity_mine_setting)
public class MineSettingActivity extends BaseActivity {

    @ViewById
    TextView tv_title;

    @AfterViews
    public void init() {
        tv_title.setText("设置");
    }

    @Click(R.id.ll_change_password)
    public void changePassword(View v) {
        // intent is BaseActivity's shared field, overwritten by each click.
        intent = new Intent(this, MineChangePasswordActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.ll_advice_return)
    public void adviceReturn(View v) {
        intent = new Intent(this, MessageReturnActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.ll_about_us)
    public void aboutUs(View v) {
        intent = new Intent(this, MineAboutUsActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.tv_logout)
    public void logout(View v) {
        ShowPopup.show(this, "确定要退出当前账号吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPopup.popupWindow.dismiss();
                // Both keys are overwritten, not removed: uid becomes "-1" and hxUser becomes
                // empty. No server or chat call is made before the screen closes.
                SharedPreferencesUtil.saveStringData(MineSettingActivity.this, "uid", "-1");
                SharedPreferencesUtil.saveStringData(MineSettingActivity.this, "hxUser", "");
                finish();
            }
        });
    }
}

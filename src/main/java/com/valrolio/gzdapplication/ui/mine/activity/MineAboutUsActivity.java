/*
 * Shows a static about screen that sets the title, hides the right header icon and calls two empty
 * hooks.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_aboutus)
public class MineAboutUsActivity extends BaseActivity {
    @ViewById
    ImageView iv_right;
    @ViewById
    TextView tv_title;

    @AfterViews
    public  void  init(){
        tv_title.setText("关于我们");
        iv_right.setVisibility(View.GONE);
        initData();
        initClick();
    }

    /**
     * Both hooks are empty, so the screen shows only its layout and the title set in init.
     */
    private  void  initClick(){

    }
    private  void  initData(){

    }
}

package com.valrolio.gzdapplication.global;

import android.app.Application;
import android.content.Context;

import com.easemob.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.SplashActivity;
import com.valrolio.gzdapplication.controller.UserProviderImpl;

import cn.jpush.android.api.JPushInterface;

public class GlobalApplication extends Application {

    public static Context context;
    public static int mScreenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // The city database lives here (copied by SplashActivity); set before anything reads it.
        SplashActivity.ROOT_PATH = getFilesDir().getAbsolutePath();

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoaderCfg.options)
                .build());

        // Chat: the conversation list and chat screens show nickname and avatar from UserDao.
        EaseUI.getInstance().init(this);
        EaseUI.getInstance().setUserProfileProvider(new UserProviderImpl(this));

        JPushInterface.init(this);
    }
}

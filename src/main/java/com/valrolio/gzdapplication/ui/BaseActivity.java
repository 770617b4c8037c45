package com.valrolio.gzdapplication.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valrolio.gzdapplication.R;

/**
 * Base of the app's screens. The back arrow iv_left of the shared title bar closes the screen;
 * a screen that binds its own click on iv_left replaces this.
 */
public class BaseActivity extends Activity {

    protected Intent intent;
    /** Pages of a paged list already loaded; 0 before the first. */
    protected int page;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View iv_left = findViewById(R.id.iv_left);
        if (iv_left != null) {
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}

/*
 * Builds a bottom-anchored, full-width dialog from the pop_menu layout with two publish rows and a
 * close button. builder must run before show, because show uses the dialog that builder creates.
 * Each publish row closes the dialog first, then calls the matching listener method.
 */
package com.valrolio.gzdapplication.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valrolio.gzdapplication.R;

/**
 * The publish menu at the bottom of the screen: "发布任务", "发布技能" and a close button.
 */
public class MenuUtils {

    public interface onMenuItemClickListener {
        void publishTask();

        void publishSkill();
    }

    private Activity activity;
    /**
     * Set by builder; a second builder call replaces it with a new dialog.
     */
    private Dialog dialog;

    public MenuUtils(Activity activity) {
        this.activity = activity;
    }

    public MenuUtils builder(final onMenuItemClickListener listener) {
        View view = View.inflate(activity, R.layout.pop_menu, null);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity with full width and wrapped height makes the menu sit as a sheet along
        // the screen's lower edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_publish_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.publishTask();
            }
        });
        view.findViewById(R.id.tv_publish_skill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.publishSkill();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the menu; neither listener method is called.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}

package com.valrolio.gzdapplication.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.gzdapplication.R;

/**
 * The app's own toast: the text in the toast_dialog box, shown in the middle of the screen.
 */
public class ToastCommom {

    private static ToastCommom toastCommom;

    private Toast toast;

    private ToastCommom() {
    }

    public static ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }

    public void ToastShow(Context context, String text) {
        View layout = View.inflate(context, R.layout.toast_dialog, null);
        TextView toast_des = (TextView) layout.findViewById(R.id.toast_des);
        toast_des.setText(text);
        // A new message replaces the one still on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}

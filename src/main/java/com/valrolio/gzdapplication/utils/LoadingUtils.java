/*
 * Keeps at most one loading dialog in a static field: show dismisses any earlier one before
 * building a new title-less dialog with a transparent background, and dismiss closes it.
 */
package com.valrolio.gzdapplication.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.valrolio.gzdapplication.R;

/**
 * The one "loading" spinner of the app. show() replaces a spinner still showing; dismiss() takes
 * it away.
 */
public class LoadingUtils {

    private static Dialog dialog;

    public static void show(Context context) {
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loading_dialog);
        // Taps outside the spinner do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so a following dismiss does nothing.
        dialog = null;
    }
}

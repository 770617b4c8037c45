// Stand-in for EaseUI's (Easemob's UI kit 2.x) EaseSmileUtils (the real kit is not served by any
// registry here): the kit's emoji images are not part of the app, so the text is returned as it is,
// as a Spannable.
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}

// Stand-in for EaseUI's (Easemob's UI kit 2.x) EaseCommonUtils (the real kit is not served by any
// registry here): only text messages exist, so a message's digest is its text.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class EaseCommonUtils {

    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getBody().getMessage();
    }
}

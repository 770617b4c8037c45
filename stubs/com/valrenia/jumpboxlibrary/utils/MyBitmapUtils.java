// Stand-in for the jumpbox library's MyBitmapUtils (a private library, not served by any registry):
// decodes a local image file, downsampled so that neither side is much above 800 pixels.
package com.valrenia.jumpboxlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MyBitmapUtils {

    private static final int MAX_SIDE = 800;

    public static Bitmap getimage(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }
}

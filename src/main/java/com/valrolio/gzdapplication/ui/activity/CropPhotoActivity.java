/*
 * Decodes the picture at path, downsampled by a power of two, and shows it. On confirm it cuts the
 * largest centred square from that decoded bitmap. crop uses the bitmap field that init fills, and
 * both run on the main thread.
 */
package com.valrolio.gzdapplication.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at extra "path". Confirm writes its square centre as a PNG in the cache dir and
 * returns RESULT_OK with that file's "path"; cancel (or back) returns RESULT_CANCELED.
 */
@EActivity(R.layout.activity_crop_photo)
public class CropPhotoActivity extends BaseActivity {

    @Extra
    String path;

    @ViewById
    ImageView cropimage;

    private Bitmap bitmap;

    @AfterViews
    public void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Camera pictures are read at a reduced size, keeping at least 800 pixels on the short side.
        int sample = 1;
        // Doubles the sample while one more halving still leaves the short side at 800 or more.
        // For 3000x4000, 3000/2=1500 gives sample 2, then 3000/4=750 stops, so the image decodes
        // at 1500x2000. A 1000-wide image stays at sample 1.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(path, options);
        cropimage.setImageBitmap(bitmap);
    }

    @Click(R.id.rl_botom_clip)
    public void crop(View v) {
        // For a 1500x2000 bitmap, size is 1500, the square starts at (0, 250) and is 1500 on a
        // side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        // The millisecond timestamp gives each crop its own file in the cache dir.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // When writing fails, no result is set and the screen stays open, so the user can
            // confirm again or cancel.
            ToastUtils.show(this, "图片保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }

    @Click(R.id.rl_cancel)
    public void cancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}

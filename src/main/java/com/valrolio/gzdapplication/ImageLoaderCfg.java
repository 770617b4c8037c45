/*
 * Holds two shared Universal Image Loader display configurations that the list adapters pass to
 * ImageLoader.displayImage. Both cache in memory and on disk and decode as RGB_565. They differ
 * only in the placeholder shown while loading, for an empty uri and on failure.
 */
package com.valrolio.gzdapplication;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loading options: options for pictures, header_options for users' avatars.
 */
public class ImageLoaderCfg {

    /**
     * Uses the defut placeholder for the loading, empty-uri and failure states alike. RGB_565 uses
     * 2 bytes per pixel, so a 100x100 bitmap takes 20,000 bytes instead of the 40,000 of
     * ARGB_8888.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.defut)
            .showImageForEmptyUri(R.drawable.defut)
            .showImageOnFail(R.drawable.defut)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Same caching and RGB_565 decoding, but with avatar as the placeholder; the adapters pass
     * these options for portraits.
     */
    public static DisplayImageOptions header_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar)
            .showImageForEmptyUri(R.drawable.avatar)
            .showImageOnFail(R.drawable.avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}

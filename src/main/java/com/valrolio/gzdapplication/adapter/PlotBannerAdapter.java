/*
 * Pages a ViewPager through a list of image urls. Each page is an item_banner view whose image is
 * loaded from its url with the picture options and then added to the container. destroyItem
 * removes that same view, and isViewFromObject compares by identity since the page view is the key
 * object. Unlike BannerAdapter, these pages have no click handling.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子图片轮播: one page per image url.
 */
public class PlotBannerAdapter extends PagerAdapter {

    private Context context;
    private List<String> list;

    public PlotBannerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_banner, null);
        ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        // A null or empty url shows the defut placeholder that ImageLoaderCfg.options sets for
        // empty uris.
        ImageLoader.getInstance().displayImage(list.get(position), iv_banner, ImageLoaderCfg.options);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

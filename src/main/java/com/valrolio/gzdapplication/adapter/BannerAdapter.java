/*
 * Feeds a ViewPager with one page per banner. instantiateItem inflates item_banner, loads the
 * banner image and attaches a click handler that opens BannerDetailsActivity_ with title and url
 * extras. It then adds the page to the container. destroyItem removes that same view, and
 * isViewFromObject compares by identity because the page view itself is the key object returned.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.IndexBean;
import com.valrolio.gzdapplication.ui.activity.home.BannerDetailsActivity_;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图. A tap opens the banner's page in BannerDetailsActivity.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<IndexBean.Banner> list;

    public BannerAdapter(Context context, List<IndexBean.Banner> list) {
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
        // Declared final so the anonymous click listener captures the banner of this page.
        final IndexBean.Banner banner = list.get(position);
        View view = View.inflate(context, R.layout.item_banner, null);
        ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        ImageLoader.getInstance().displayImage(banner.image, iv_banner, ImageLoaderCfg.options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BannerDetailsActivity_.class);
                intent.putExtra("title", banner.title);
                intent.putExtra("url", banner.url);
                context.startActivity(intent);
            }
        });
        // The page must be attached here; ViewPager shows only the views that instantiateItem
        // added to the container.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

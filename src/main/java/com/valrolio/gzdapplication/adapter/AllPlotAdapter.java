/*
 * Backs a ListView of communities with item_plot rows. getView inflates a row only when the list
 * gives no recycled one, then hands it to bindPlot, which SubjectPlotAdapter also calls. bindPlot
 * finds the row's views once through a ViewHolder cached in the view's tag and fills the text and
 * up to three images.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.PlotBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全部社区列表: name, post count, popularity and up to three images.
 */
public class AllPlotAdapter extends BaseAdapter {

    private Context context;
    private List<PlotBean> list;

    public AllPlotAdapter(Context context, List<PlotBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView then asks for no rows or items.
        return list == null ? 0 : list.size();
    }

    @Override
    public PlotBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows keep their old content and visibility, so bindPlot sets every field on
            // each bind, including hiding empty image slots.
            convertView = View.inflate(context, R.layout.item_plot, null);
        }
        bindPlot(convertView, list.get(position));
        return convertView;
    }

    /**
     * Fills an item_plot row; SubjectPlotAdapter draws its community rows with it too.
     */
    static void bindPlot(View convertView, PlotBean info) {
        ViewHolder holder = ViewHolder.getHolder(convertView);
        holder.tv_plot_title.setText(info.name);
        holder.tv_plot_num.setText("发布人数 " + info.number);
        holder.tv_plot_people.setText("人气 " + info.popular);
        showImage(info.image1, holder.iv_plot_image1);
        showImage(info.image2, holder.iv_plot_image2);
        showImage(info.image3, holder.iv_plot_image3);
    }

    /**
     * Loads url with the shared picture options and shows the view. A null or empty url makes the
     * slot INVISIBLE rather than GONE, so it still takes its space in the layout. Because rows are
     * recycled, this branch also hides a slot that a previous item had shown.
     */
    private static void showImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderCfg.options);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    static class ViewHolder {
        TextView tv_plot_title;
        TextView tv_plot_num;
        TextView tv_plot_people;
        ImageView iv_plot_image1;
        ImageView iv_plot_image2;
        ImageView iv_plot_image3;

        private ViewHolder(View convertView) {
            tv_plot_title = (TextView) convertView.findViewById(R.id.tv_plot_title);
            tv_plot_num = (TextView) convertView.findViewById(R.id.tv_plot_num);
            tv_plot_people = (TextView) convertView.findViewById(R.id.tv_plot_people);
            iv_plot_image1 = (ImageView) convertView.findViewById(R.id.iv_plot_image1);
            iv_plot_image2 = (ImageView) convertView.findViewById(R.id.iv_plot_image2);
            iv_plot_image3 = (ImageView) convertView.findViewById(R.id.iv_plot_image3);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing it on first use, so
         * the six findViewById lookups run once per inflated row.
         */
        static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}

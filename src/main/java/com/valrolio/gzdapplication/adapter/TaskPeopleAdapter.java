/*
 * Lists CommentBean reviews in item_task_people rows. On first inflation it caches the five child
 * views in a ViewHolder tag. Each bind starts the avatar load through the shared ImageLoader with
 * the header options, then fills name, message, time and star rating from the bean's string
 * fields.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CommentBean;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 技能评价: reviewer's avatar and name, score, message and time.
 */
public class TaskPeopleAdapter extends BaseAdapter {

    private Context context;
    private List<CommentBean> list;

    public TaskPeopleAdapter(Context context, List<CommentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view gets its views looked up once and tagged; a recycled view hands back the
        // same holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_task_people, null);
            holder = new ViewHolder();
            holder.civ_image = (CircleImageView) convertView.findViewById(R.id.civ_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentBean info = list.get(position);
        ImageLoader.getInstance().displayImage(info.portrait, holder.civ_image, ImageLoaderCfg.header_options);
        holder.tv_name.setText(info.nickname);
        holder.tv_content.setText(info.message);
        holder.tv_time.setText(info.datetime);
        // The star score arrives as text. A null or "" value gives 0 stars, and any other value is
        // parsed, so "4.5" sets 4.5 stars. Text that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        holder.rb_star.setRating(TextUtils.isEmpty(info.star) ? 0 : Float.parseFloat(info.star));
        return convertView;
    }

    /**
     * Holds one row view's child views so they are reused on every later bind of that view.
     */
    static class ViewHolder {
        CircleImageView civ_image;
        TextView tv_name;
        RatingBar rb_star;
        TextView tv_content;
        TextView tv_time;
    }
}

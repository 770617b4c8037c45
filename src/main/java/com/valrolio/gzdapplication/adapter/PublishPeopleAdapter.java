/*
 * Binds CommentBean entries to item_publish_people rows: the portrait through the avatar options,
 * the nickname, message and time, and an optional star block. getView reuses recycled rows through
 * a tag-held ViewHolder and sets every field on each bind. It shows or hides ll_star depending on
 * whether star is empty.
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
 * People with a message: post comments, task applicants and user reviews. The stars show only
 * when the entry has a score.
 */
public class PublishPeopleAdapter extends BaseAdapter {

    private Context context;
    private List<CommentBean> list;

    public PublishPeopleAdapter(Context context, List<CommentBean> list) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_publish_people, null);
            holder = new ViewHolder();
            holder.civ_image = (CircleImageView) convertView.findViewById(R.id.civ_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ll_star = convertView.findViewById(R.id.ll_star);
            holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
            holder.star_number = (TextView) convertView.findViewById(R.id.star_number);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentBean info = list.get(position);
        ImageLoader.getInstance().displayImage(info.portrait, holder.civ_image, ImageLoaderCfg.header_options);
        holder.tv_name.setText(info.nickname);
        holder.tv_content.setText(info.message);
        holder.comment_time.setText(info.datetime);
        // A null or empty star hides the whole block with GONE, so it takes no space. Both
        // branches set visibility because a recycled row may come from an entry of the other kind.
        if (TextUtils.isEmpty(info.star)) {
            holder.ll_star.setVisibility(View.GONE);
        } else {
            holder.ll_star.setVisibility(View.VISIBLE);
            // star must be a numeric string, since parseFloat throws NumberFormatException
            // otherwise. For example, "4.5" sets the bar's rating to 4.5 and the text to 4.5
            // unchanged.
            holder.rb_star.setRating(Float.parseFloat(info.star));
            holder.star_number.setText(info.star);
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView civ_image;
        TextView tv_name;
        View ll_star;
        RatingBar rb_star;
        TextView star_number;
        TextView tv_content;
        TextView comment_time;
    }
}

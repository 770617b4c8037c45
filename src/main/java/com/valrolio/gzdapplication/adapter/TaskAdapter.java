/*
 * Binds TaskItemBean.TaskItem rows to the item_publish layout and finds the row's views through
 * HomeAdapter's ViewHolder, so a change to that layout or holder affects both lists. Pictures go
 * through the shared ImageLoader: the task image with ImageLoaderCfg.options and the publisher's
 * avatar with header_options. Every other field is plain text.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.TaskItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 任务列表: drawn with the same item_publish row as the skill list; the count is of applicants.
 */
public class TaskAdapter extends BaseAdapter {

    private Context context;
    private List<TaskItemBean.TaskItem> list;

    public TaskAdapter(Context context, List<TaskItemBean.TaskItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TaskItemBean.TaskItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_publish, null);
        }
        // The holder comes from HomeAdapter.ViewHolder.getHolder for both fresh and recycled
        // views, so this adapter keeps no holder type of its own.
        HomeAdapter.ViewHolder holder = HomeAdapter.ViewHolder.getHolder(convertView);
        TaskItemBean.TaskItem info = list.get(position);
        // Both images are requested on every bind, recycled rows included, so each row view is
        // pointed at the current item's URLs.
        ImageLoader.getInstance().displayImage(info.image, holder.iv_skill_img, ImageLoaderCfg.options);
        ImageLoader.getInstance().displayImage(info.portrait, holder.civ_image, ImageLoaderCfg.header_options);
        holder.tv_name.setText(info.nickname);
        holder.tv_lable.setText(info.position);
        holder.tv_title.setText(info.name);
        holder.tv_address.setText(info.location);
        holder.tv_time.setText(info.release);
        holder.tv_price.setText(info.price);
        // The applicant count gets a prefix; apply "3" shows "已报名 3". A null apply shows "已报名
        // null", because string concatenation writes null as text.
        holder.tv_num.setText("已报名 " + info.apply);
        holder.tv_type_txt.setText(info.type);
        return convertView;
    }
}

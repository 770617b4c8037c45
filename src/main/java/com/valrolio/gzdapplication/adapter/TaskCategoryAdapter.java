/*
 * Shows TaskCategoryBean.Category items in item_category rows, writing each item's text into
 * tv_name. TaskCategoryChildAdapter extends this class and only changes the row's decoration, so
 * its count, items and ids come from here.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;

import java.util.List;

/**
 * 一级分类: one category per row, the arrow leads to its sub-categories.
 */
public class TaskCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<TaskCategoryBean.Category> list;

    public TaskCategoryAdapter(Context context, List<TaskCategoryBean.Category> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TaskCategoryBean.Category getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. tv_name is looked up on every
        // call, because no holder is cached.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_category, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).text);
        return convertView;
    }
}

/*
 * Builds each row with the parent adapter's getView, then hides that row's iv_arrow.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;

import java.util.List;

/**
 * 二级分类: one category per row; a tap picks it, so no arrow.
 */
public class TaskCategoryChildAdapter extends TaskCategoryAdapter {

    public TaskCategoryChildAdapter(Context context, List<TaskCategoryBean.Category> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // super.getView never touches the arrow, so hiding it on every bind clears it from fresh
        // and recycled rows alike; GONE also removes its space.
        view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        return view;
    }
}

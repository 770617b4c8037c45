/*
 * Shows the search history followed by one fixed clear row. getCount is the history size plus one,
 * and the last position is always the clear row, even for a null or empty history. getView sets
 * text, color and gravity for the row's kind, since recycled views move between the two kinds.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;

import java.util.List;

/**
 * 搜索记录. One row more than the history: the last row is "清空搜索记录".
 */
public class SearchAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public SearchAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // For example, three stored searches give four rows, and no history gives one row: the
        // clear row alone.
        return (list == null ? 0 : list.size()) + 1;
    }

    @Override
    public String getItem(int position) {
        // Valid only for history positions below getCount() - 1; the clear row has no entry in
        // list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // Compared against getCount() rather than list.size(), so a null list still lands here at
        // position 0.
        if (position == getCount() - 1) {
            tv_name.setText("清空搜索记录");
            tv_name.setTextColor(Color.parseColor("#999999"));
            tv_name.setGravity(Gravity.CENTER);
        } else {
            tv_name.setText(list.get(position));
            tv_name.setTextColor(Color.parseColor("#333333"));
            tv_name.setGravity(Gravity.CENTER_VERTICAL);
        }
        return convertView;
    }
}

/*
 * Lists categories in one flat ListView. Title rows and sub-category rows share the item_category
 * layout and are told apart by ChildCategory.isHeader. getView reuses a recycled row through a
 * tag-held ViewHolder, then sets the background, typeface, arrow and divider for the row's kind on
 * every bind.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ChildCategory;

import java.util.List;

/**
 * 任务分类: each top category's title row (isHeader, id "-2") followed by its sub-categories.
 * Title rows get a grey bold band without the arrow.
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<ChildCategory> list;

    public CategoryAdapter(Context context, List<ChildCategory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ChildCategory getItem(int position) {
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
            convertView = View.inflate(context, R.layout.item_category, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChildCategory info = list.get(position);
        holder.tv_name.setText(info.text);
        // Both branches set all four properties because a recycled view may have been drawn as the
        // other kind. Dropping one would let a title's grey band or bold text show on a
        // sub-category row, or the reverse.
        if (info.isHeader) {
            convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
            holder.tv_name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.iv_arrow.setVisibility(View.GONE);
            // GONE rather than INVISIBLE, so the hidden arrow and line take no space in the title
            // row.
            holder.view_line.setVisibility(View.GONE);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.tv_name.setTypeface(Typeface.DEFAULT);
            holder.iv_arrow.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        ImageView iv_arrow;
        View view_line;
    }
}

/*
 * Shows child categories in a list built on BaseScreenSubAdapter, which supplies layoutInflater,
 * context and list. Each row shows the child's text in gray2, with no selection highlight. A
 * holder kept in the view tag avoids repeated lookups on recycled rows.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ChildCategory;

import java.util.List;

public class ScreenTypeSubAdapter extends BaseScreenSubAdapter<ChildCategory> {
    public ScreenTypeSubAdapter(Context context, List<ChildCategory> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is created only when a row is freshly inflated; recycled rows get it back
        // from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_screen_sub, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(list.get(position).text);
        viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray2));
        return convertView;
    }
}

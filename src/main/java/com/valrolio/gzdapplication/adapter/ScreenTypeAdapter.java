/*
 * Shows task categories in a filter list built on BaseScreenAdapter, which supplies the inflater,
 * context, list and selectedPosition. Rows are recycled with a holder kept in the view tag. The
 * row at selectedPosition gets the select_gray background and all other rows a transparent one.
 * Each row's text is the Category's text field.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;

import java.util.List;

public class ScreenTypeAdapter extends BaseScreenAdapter<TaskCategoryBean.Category> {
    public ScreenTypeAdapter(Context context, List<TaskCategoryBean.Category> list) {
        super(context, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The holder is created only for a freshly inflated row; recycled rows get it back
            // from the tag.
            convertView = inflater.inflate(R.layout.item_screen, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textview);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.colorlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is set in both branches so a recycled row never carries over another
        // row's highlight.
        if (selectedPosition == position) {
            holder.textView.setTextColor(Color.BLUE);
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_gray));
        } else {
            holder.textView.setTextColor(Color.WHITE);
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.textView.setText(list.get(position).text);
        // The gray2 color set here replaces the blue or white chosen above, so only the background
        // shows the selection.
        holder.textView.setTextColor(context.getResources().getColor(R.color.gray2));
        return convertView;
    }

}

/*
 * Fills the right column of the area filter with city names from CityBean, using the inflater and
 * list held by BaseScreenSubAdapter.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CityBean;

import java.util.List;

/**
 * City column of the area filter.
 */
public class ScreenCitySubAdapter extends BaseScreenSubAdapter<CityBean> {
    public ScreenCitySubAdapter(Context context, List<CityBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters declared on the root of
            // item_screen_sub are not applied.
            convertView = layoutInflater.inflate(R.layout.item_screen_sub, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(list.get(position).name);
        // Color is reset on every bind, so a recycled row always shows gray2 whatever it carried
        // before.
        viewHolder.textView.setTextColor(context.getResources().getColor(R.color.gray2));
        return convertView;
    }
}

/*
 * Shows city choices in a filter list built on BaseScreenAdapter, which supplies the inflater,
 * context, list and selectedPosition. The row at selectedPosition gets the select_gray background
 * and all other rows a transparent one. Each row's text is the CityBean name.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CityBean;

import java.util.List;

/**
 * 城市筛选的适配
 * 
 */
public class ScreenCityAdapter extends BaseScreenAdapter<CityBean> {

	public ScreenCityAdapter(Context context, List<CityBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_screen, null);
			// The holder is created only when a row is freshly inflated; recycled rows get it back
			// from the tag.
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textview);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.colorlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (selectedPosition == position) {
			holder.textView.setTextColor(Color.BLUE);
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.select_gray));
		} else {
			holder.textView.setTextColor(Color.WHITE);
			holder.layout.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.textView.setText(list.get(position).name);
		// The gray2 color set here replaces the blue or white chosen above, so only the background
		// marks the selected row.
		holder.textView.setTextColor(context.getResources().getColor(R.color.gray2));
		return convertView;
	}
}

/*
 * Binds a list of OrderItem records to ListView rows built from one item layout, reusing recycled
 * rows through a holder kept in each row's tag. Each call to getView resets the image and all five
 * text fields from the item at that position. Images load through a BitmapUtils created from the
 * activity. Price, date and time get fixed Chinese label prefixes.
 */
package com.valrolio.gzdapplication.ui.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class IndentListViewAdapter extends BaseAdapter {

	private List<OrderItem> mList;
	private Activity mActivity;
	private BitmapUtils utils;

	public IndentListViewAdapter(Activity activity, List<OrderItem> list) {
		mActivity = activity;
		mList = list;
		utils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never asks getView for a position while
		// no data is set.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying an
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Only a freshly inflated row looks up its child views. A recycled row takes the holder
		// stored by setTag below, so setTag must run before the row is returned.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(mActivity,
					R.layout.item_mine_indent_listview, null);
			hodler.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hodler.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			hodler.tv_statue = (TextView) convertView
					.findViewById(R.id.tv_statue);
			hodler.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			hodler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Every field is set on each call, so a recycled row shows nothing left over from the
		// position it last displayed.
		utils.display(hodler.iv_image, mList.get(position).image);
		hodler.tv_name.setText(mList.get(position).name);
		hodler.tv_price.setText("愿付酬金: " + mList.get(position).price);
		 hodler.tv_statue.setText(mList.get(position).text);
		hodler.tv_date.setText("邀约日期: " + mList.get(position).date);
		hodler.tv_time.setText("邀约时间: " + mList.get(position).time);
		return convertView;
	}

	private class ViewHodler {
		private ImageView iv_image;
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_statue;
		private TextView tv_date;
		private TextView tv_time;
	}

}

/*
 * Offers six fixed price ranges, from no limit up to 500+. getView shows each range's label, and
 * getItem builds a PricesBean that pairs the label with an id derived from the position.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.PricesBean;

/**
 * 价格筛选的适配
 * 
 */
public class ScreenPriceAdapter extends BaseAdapter {

	private Context context;	
	/**
	 * Index order matters: each index is the position that getItem maps to an id.
	 */
	public String[] prices = { "不限", "0-50", "51-100", "101-200", "201-500", "500+" };

	public ScreenPriceAdapter(Context context) {
		this.context = context;	
	}

	@Override
	public int getCount() {
		return prices.length;
	}

	@Override
	public PricesBean getItem(int position) {
		PricesBean pb = new PricesBean();
		String id = "-1";
		// The id is the position minus one, as text. Position 3 ("101-200") gives "2"; position 0
		// and any position outside 1..5 give "-1".
		switch (position) {
		case 1:
			id = "0";
			break;
		case 2:
			id = "1";
			break;
		case 3:
			id = "2";
			break;
		case 4:
			id = "3";
			break;
		case 5:
			id = "4";
			break;
		default:
			break;
		}
		// Positions out of range, including negatives, fall back to the first label, so getItem(9)
		// returns id "-1" with "不限" instead of throwing.
		if (position <= 0 || position >= prices.length) {
			position = 0;
		}
		pb.setId(id);
		pb.setText(prices[position]);
		return pb;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so tv_name is looked up again on every bind.
			convertView = View.inflate(context, R.layout.item_search, null);
		}		
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		tv_name.setText(prices[position]);
		return convertView;
	}

}

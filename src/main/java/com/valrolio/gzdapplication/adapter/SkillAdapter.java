/*
 * Lists skills, one row per TecholoeyItem, showing the title, type, price, completed count, star
 * count and a picture. The star text also drives a RatingBar. Rows are recycled with a holder kept
 * in the view tag. Pictures load through the shared ImageLoader. A row without an image URL has
 * any pending load cancelled and its picture cleared, so a recycled row never shows the previous
 * skill's image.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.TecholoeyItem;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 技能列表的适配
 * 
 *
 */
public class SkillAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	Context context;
	List<TecholoeyItem> list;
	/**
	 * Holds the row's child views so each inflated row runs findViewById only once.
	 */
	private class ViewHolder
	{	
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_type;
		private TextView tv_price;
		private TextView tv_finish_number;		
		private TextView star_number;		
		private RatingBar rb_star;
		
	}
	
	public SkillAdapter(Context context,List<TecholoeyItem>technology)
	{
		this.context=context;
		list=technology;
		bitmapUtils = new BitmapUtils(context);
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null?0:list.size();
	}

	@Override
	public TecholoeyItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, unlike the other adapters here, which return 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if(convertView==null)
		{	hodler=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_skill, null);
			hodler.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			hodler.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			hodler.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			hodler.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			hodler.tv_finish_number=(TextView) convertView.findViewById(R.id.tv_finish_number);
			hodler.star_number=(TextView) convertView.findViewById(R.id.star_number);
			hodler.rb_star=(RatingBar) convertView.findViewById(R.id.rb_star);
			
			convertView.setTag(hodler);
		}
		else
		{
			hodler=(ViewHolder) convertView.getTag();
		}
		hodler.tv_title.setText(list.get(position).name);
		hodler.tv_type.setText(list.get(position).type);
		hodler.tv_price.setText(list.get(position).price);
		hodler.tv_finish_number.setText(list.get(position).complete);		
		hodler.star_number.setText(list.get(position).star);		
		
		if (!TextUtils.isEmpty(list.get(position).image)) {
			ImageLoader.getInstance().displayImage(list.get(position).image, hodler.iv_image, ImageLoaderCfg.options);
		} else {
			// A reused row drops the picture of its previous skill, and any load still on its way.
			ImageLoader.getInstance().cancelDisplayTask(hodler.iv_image);
			hodler.iv_image.setImageDrawable(null);
		}
		// The star text is parsed as a number: "4.5" gives a rating of 4.5. A null star makes
		// Float.parseFloat throw NullPointerException, and non-numeric text makes it throw
		// NumberFormatException, so getView fails for that row.
		hodler.rb_star.setRating(Float.parseFloat(list.get(position).star));
		hodler.rb_star.setClickable(false);
		return convertView;
	}

}

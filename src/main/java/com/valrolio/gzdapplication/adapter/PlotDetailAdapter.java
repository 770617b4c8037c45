/*
 * Lists posts, one row per PostBean, showing the author's portrait, nickname and fan count, the
 * title, content, like count and release time, and up to three images. A status value fixed at
 * construction decides whether each row's follow view is shown. Rows are recycled, with a
 * ViewHolder kept in each view's tag so child lookups happen once per inflated row.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.PostBean;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子列表
 * 
 */
public class PlotDetailAdapter extends BaseAdapter {

	private Context context;
	private List<PostBean> list;
	/**
	 * 1 is the default; any other value hides tv_favorite in every row. The value never changes
	 * after construction, so no row ever needs that view made visible again.
	 */
	private int status;

	/**
	 * Uses the default status 1, which keeps the follow view visible.
	 */
	public PlotDetailAdapter(Context context, List<PostBean> list) {
		this.context = context;
		status = 1;
		this.list = list;
	}

	public PlotDetailAdapter(Context context, List<PostBean> list, int status) {
		this.context = context;
		this.status = status;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public PostBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Delegates to BaseAdapter, which returns true, so every row stays enabled.
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_plot_post, null);
		}
		ViewHolder holder = ViewHolder.getHolder(convertView);

		PostBean info = list.get(position);
		ImageLoader.getInstance().displayImage(info.portrait, holder.civ_image, ImageLoaderCfg.options);
		holder.tv_name.setText(info.nickname);
		holder.tv_address.setText("粉丝 " + info.fans);
		holder.tv_post_title.setText(info.name);
		holder.tv_post_desc.setText(info.content);
		holder.tv_fav.setText(info.number);
		holder.tv_time.setText(info.release);

		if (status != 1) { // 非默认状态时隐藏关注
			holder.tv_favorite.setVisibility(View.GONE);
		}

		// Each image slot is handled on its own. A null or empty URL hides that slot with
		// INVISIBLE, so it keeps its space and the other slots stay in place. For example, with
		// image1 empty and image2 set, the first slot is blank and the second shows its picture.
		if (!TextUtils.isEmpty(info.image1)) {
			ImageLoader.getInstance().displayImage(info.image1, holder.iv_image1, ImageLoaderCfg.options);			
			holder.iv_image1.setVisibility(View.VISIBLE);
		} else {
			holder.iv_image1.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(info.image2)) {
			ImageLoader.getInstance().displayImage(info.image2, holder.iv_image2, ImageLoaderCfg.options);			
			holder.iv_image2.setVisibility(View.VISIBLE);
		} else {
			holder.iv_image2.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(info.image3)) {	
			ImageLoader.getInstance().displayImage(info.image3, holder.iv_image3, ImageLoaderCfg.options);			
			holder.iv_image3.setVisibility(View.VISIBLE);
		} else {
			holder.iv_image3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so each inflated row runs findViewById only once.
	 */
	static class ViewHolder {
		CircleImageView civ_image;
		TextView tv_favorite;// 关注
		TextView tv_name;// 姓名
		TextView tv_address; // 粉丝
		TextView tv_post_title;// 标题
		TextView tv_post_desc;// 描述
		TextView tv_fav;// 点赞
		TextView tv_time;// 时间
		ImageView iv_image1;
		ImageView iv_image2;
		ImageView iv_image3;

		private ViewHolder(View convertView) {
			civ_image = (CircleImageView) convertView.findViewById(R.id.civ_image);
			tv_favorite = (TextView) convertView.findViewById(R.id.tv_favorite);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			tv_post_title = (TextView) convertView.findViewById(R.id.tv_post_title);
			tv_post_desc = (TextView) convertView.findViewById(R.id.tv_post_desc);
			tv_fav = (TextView) convertView.findViewById(R.id.tv_fav);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
			iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
			iv_image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
		}

		/**
		 * Builds the holder on the first bind of a view and stores it in the view's tag for reuse.
		 */
		public static ViewHolder getHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}

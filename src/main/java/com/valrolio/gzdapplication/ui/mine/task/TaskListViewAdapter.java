/*
 * Binds a list of SponsorTask rows to the task item layout for a ListView. Each row's child views
 * are found once and kept on the row as a ViewHolder tag, so recycled rows reuse them. The adapter
 * reads the caller's list directly, so it shows the caller's changes after notifyDataSetChanged.
 */
package com.valrolio.gzdapplication.ui.mine.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.SponsorTaskBean;

import java.util.List;

public class TaskListViewAdapter extends BaseAdapter {
	private List<SponsorTaskBean.SponsorTask> mList;
	private Context context;
	
	public TaskListViewAdapter(Context context,List<SponsorTaskBean.SponsorTask> list){
		this.mList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when rows are added or removed.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mine_task, null);
		}
		ViewHolder holder = ViewHolder.getHolder(convertView);
		
		
		// Recycled rows carry their old visibility, so the top line is set both ways: visible on
		// row 0 only.
		if(position == 0){
			holder.view_line.setVisibility(View.VISIBLE);
		}else{
			holder.view_line.setVisibility(View.GONE);
		}
		SponsorTaskBean.SponsorTask info = mList.get(position);
		
		holder.task_statue.setText(info.status);
		holder.task_title.setText(info.name);
		holder.task_content.setText(info.descript);
		holder.task_date.setText(info.date);
		holder.task_time.setText(info.time);
		holder.task_address.setText(info.address);
		holder.task_number.setText(info.people);
		// Concatenation appends the per-person suffix, so a price of 30 shows as "30/人".
		holder.task_price.setText(info.price +"/人");
		holder.task_issue_time.setText(info.release);
		// The count gets the invited suffix, so an apply value of 5 shows as "5人已应邀".
		holder.tv_join_num.setText(info.apply+"人已应邀");

		return convertView;
	}

	static class ViewHolder {
		TextView task_statue,   //任务状态
				task_title,
				task_content,
				task_date,
				task_time,
				task_address,
				task_number,
				task_price,
				task_issue_time,
				 tv_join_num;
		View view_line;

		private ViewHolder(View convertView) {
			task_statue = (TextView) convertView.findViewById(R.id.task_statue);
			task_title = (TextView) convertView.findViewById(R.id.task_title);
			task_content = (TextView) convertView.findViewById(R.id.task_content);
			task_date = (TextView) convertView.findViewById(R.id.task_date);
			task_time = (TextView) convertView.findViewById(R.id.task_time);
			task_address = (TextView) convertView.findViewById(R.id.task_address);
			task_number = (TextView) convertView.findViewById(R.id.task_number);
			task_price = (TextView) convertView.findViewById(R.id.task_price);
			task_issue_time = (TextView) convertView.findViewById(R.id.task_issue_time);
			tv_join_num = (TextView) convertView.findViewById(R.id.tv_join_num);

			view_line = convertView.findViewById(R.id.view_line);
		}
		
		/**
		 * Reuses the holder kept in the view's tag, creating and attaching one the first time a
		 * row view comes through.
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

/*
 * Binds a list of JoinTask rows to the task item layout for a ListView. Each row's child views are
 * looked up once and cached on the row as a ViewHolder tag, so recycled rows skip the lookups. The
 * adapter holds the caller's list itself, so rows follow the caller's changes once
 * notifyDataSetChanged is called.
 */
package com.valrolio.gzdapplication.ui.mine.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.JoinTaskBean;

import java.util.List;

public class JoinTaskListViewAdapter extends BaseAdapter {
	private List<JoinTaskBean.JoinTask> mList;
	private Context context;

	public JoinTaskListViewAdapter(Context context, List<JoinTaskBean.JoinTask> list) {
		this.mList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when rows before it are added or
		// removed.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mine_task, null);
		}
		ViewHolder holder = ViewHolder.getHolder(convertView);

		// Recycled rows keep their earlier visibility, so the top line must be set both ways:
		// shown on row 0, hidden on every other row.
		if (position == 0) {
			holder.view_line.setVisibility(View.VISIBLE);
		} else {
			holder.view_line.setVisibility(View.GONE);
		}
		JoinTaskBean.JoinTask info = mList.get(position);

		holder.task_statue.setText(info.status);
		holder.task_title.setText(info.name);
		holder.task_content.setText(info.descript);
		holder.task_date.setText(info.date);
		holder.task_time.setText(info.time);
		holder.task_address.setText(info.address);
		holder.task_number.setText(info.people);
		// Plain string concatenation, so a price of 30 shows as "30/人".
		holder.task_price.setText(info.price + "/人");
		holder.task_issue_time.setText(info.release);
		holder.tv_join_num.setText(info.apply + "人已应邀");

		return convertView;
	}

	static class ViewHolder {
		TextView task_statue, // 任务状态
				task_title, // 任务标题
				task_content, // 任务内容
				task_date, // 任务日期
				task_time, // 任务时间
				task_address, // 地址
				task_number, // 需要人数
				task_price, // 价格
				task_issue_time, //发布时间
				 tv_join_num;// 已应邀

		View view_line;

		private ViewHolder(View convertView) {
			task_statue = (TextView) convertView.findViewById(R.id.task_statue);
			task_title = (TextView) convertView.findViewById(R.id.task_title);
			task_content = (TextView) convertView
					.findViewById(R.id.task_content);
			task_date = (TextView) convertView.findViewById(R.id.task_date);
			task_time = (TextView) convertView.findViewById(R.id.task_time);
			task_address = (TextView) convertView
					.findViewById(R.id.task_address);
			task_number = (TextView) convertView.findViewById(R.id.task_number);
			task_price = (TextView) convertView.findViewById(R.id.task_price);
			task_issue_time = (TextView) convertView.findViewById(R.id.task_issue_time);
			tv_join_num = (TextView) convertView.findViewById(R.id.tv_join_num);
			view_line = convertView.findViewById(R.id.view_line);
		}

		/**
		 * Returns the holder stored as the view's tag, building and attaching one the first time a
		 * row view is seen.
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

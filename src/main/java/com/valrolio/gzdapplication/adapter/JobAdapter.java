/*
 * Shows job choices with a check mark, keeping the state in isChecked on the shared Job objects.
 * Each bind reads isChecked for the mark and attaches a fresh click listener to the row. The
 * listener flips the tapped job, clears all others and calls notifyDataSetChanged so every visible
 * row redraws from the flags. After any tap, at most one job is checked.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.JobBean;

import java.util.List;

/**
 * 行业选择 (single choice). A tap on a row checks it and unchecks the others, or unchecks it
 * again; the screen reads Job.isChecked when saving.
 */
public class JobAdapter extends BaseAdapter {

    private Context context;
    private List<JobBean.Job> list;

    public JobAdapter(Context context, List<JobBean.Job> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public JobBean.Job getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_job, null);
            holder = new ViewHolder();
            holder.rl_content = convertView.findViewById(R.id.rl_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JobBean.Job info = list.get(position);
        holder.tv_name.setText(info.text);
        // INVISIBLE keeps the mark's space, so names stay aligned whether their row is checked or
        // not.
        holder.iv_cb.setVisibility(info.isChecked ? View.VISIBLE : View.INVISIBLE);
        // The listener is replaced on every bind, so a recycled row always acts on the job it
        // currently shows.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read before the loop clears every flag, including this one;
                // read afterwards, it would always be true. For example, tapping the checked row
                // gives checked = false, the loop clears all, and nothing stays checked.
                boolean checked = !info.isChecked;
                for (JobBean.Job job : list) {
                    job.isChecked = false;
                }
                info.isChecked = checked;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        View rl_content;
        TextView tv_name;
        ImageView iv_cb;
    }
}

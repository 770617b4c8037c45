/*
 * Shows each job's text in an item_reg_job row, with no selection state. getView inflates only
 * when no recycled row is given and sets the name on every bind.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.JobBean;

import java.util.List;

/**
 * 注册时的行业列表: one name per row; the screen handles the tap.
 */
public class RegJobAdapter extends BaseAdapter {

    private Context context;
    private List<JobBean.Job> list;

    public RegJobAdapter(Context context, List<JobBean.Job> list) {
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
        // Without a ViewHolder the label is looked up on each bind. It is always overwritten, so a
        // recycled row never keeps the previous name.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_reg_job, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).text);
        return convertView;
    }
}

/*
 * Lists communities under section titles in one ListView, telling rows apart by PlotBean.isHeader.
 * Two view types keep recycling separate: a header row gets only a recycled item_subject_plot
 * view, and a community row only an item_plot view. getView fills header rows itself and community
 * rows through AllPlotAdapter.bindPlot.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.PlotBean;

import java.util.List;

/**
 * 专题社区: section title rows (PlotBean.isHeader) followed by community rows. Title rows are
 * drawn with item_subject_plot and cannot be clicked.
 */
public class SubjectPlotAdapter extends BaseAdapter {

    private Context context;
    private List<PlotBean> list;

    public SubjectPlotAdapter(Context context, List<PlotBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public PlotBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, here 0 for headers and 1 for
        // communities; a type outside that range would break the ListView's recycler.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isHeader ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !list.get(position).isHeader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlotBean info = list.get(position);
        if (info.isHeader) {
            // A non-null convertView here is always an item_subject_plot view, because recycling
            // follows getItemViewType.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_subject_plot, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.name);
        } else {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_plot, null);
            }
            AllPlotAdapter.bindPlot(convertView, info);
        }
        return convertView;
    }
}

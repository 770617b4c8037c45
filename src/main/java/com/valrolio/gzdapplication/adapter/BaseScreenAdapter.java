/*
 * Shared base for the left column of a two-column filter. It holds the context, a LayoutInflater
 * made once from it, the items, and the index of the highlighted row, and leaves getView to
 * subclasses. A selectedPosition of -1 means no row is highlighted.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Left-hand list of a two-column filter. Keeps the highlighted row; subclasses draw the rows.
 */
public abstract class BaseScreenAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;
    protected int selectedPosition = -1;

    public BaseScreenAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index; notifyDataSetChanged is needed before rows are redrawn with the new
     * value.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row view cache for subclasses in this package: a label and its enclosing layout.
     */
    static class ViewHolder {
        TextView textView;
        LinearLayout layout;
    }
}

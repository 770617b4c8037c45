/*
 * Shared base for the right column of a two-column filter. It holds the context, a LayoutInflater
 * built once in the constructor, and the items, and leaves getView to subclasses such as
 * ScreenCitySubAdapter. Unlike the left column, it keeps no selection.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Right-hand list of a two-column filter; subclasses draw the rows.
 */
public abstract class BaseScreenSubAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> list;

    public BaseScreenSubAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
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
     * Row view cache holding only the label; subclasses store it in the row's tag.
     */
    static class ViewHolder {
        TextView textView;
    }
}

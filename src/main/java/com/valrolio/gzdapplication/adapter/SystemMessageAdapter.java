/*
 * Feeds a list of MessageItem rows to a list view. Each row view inflates item_message once and
 * caches its four child views in a ViewHolder stored as the view's tag, so later binds of a
 * recycled view skip the lookups. The adapter keeps the caller's list reference, so the caller
 * changes that list and calls notifyDataSetChanged to redraw.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.MessageItem;

import java.util.List;

/**
 * 系统消息: title, content and date; the dot shows while point is not "0" (unread).
 */
public class SystemMessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageItem> list;

    public SystemMessageAdapter(Context context, List<MessageItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn instead of failing; the list view asks
        // getView only for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so a row's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, so findViewById runs only on the
        // first inflation of each row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.point = convertView.findViewById(R.id.point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageItem info = list.get(position);
        holder.title.setText(info.title);
        holder.content.setText(info.content);
        holder.date.setText(info.date);
        // The literal comes first, so a null point shows the dot and only the exact string "0"
        // hides it; INVISIBLE keeps the dot's space in the row.
        holder.point.setVisibility("0".equals(info.point) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds one inflated row's child views; setTag attaches it and getTag reads it back.
     */
    static class ViewHolder {
        TextView title;
        TextView content;
        TextView date;
        View point;
    }
}

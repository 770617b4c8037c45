/*
 * Lists users with a portrait, nickname and a check box, and records choices in
 * CommentBean.isChecked on the shared items. getView binds each row from its item and attaches a
 * listener to rl_cb. That listener flips the item's flag and the row's box directly, without
 * notifyDataSetChanged. getCheckedUser then collects the checked items in list order.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CommentBean;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的任务的应邀用户. The check box area (rl_cb) toggles CommentBean.isChecked; a tap
 * elsewhere on the row is left to the screen (user profile).
 */
public class MyTaskPeopleAdapter extends BaseAdapter {

    private Context context;
    private List<CommentBean> list;

    public MyTaskPeopleAdapter(Context context, List<CommentBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The users checked now, as a (Serializable) ArrayList.
     */
    public List<CommentBean> getCheckedUser() {
        // A new list on every call. It is empty when nothing is checked or the list is null, and
        // it holds the same CommentBean objects rather than copies.
        List<CommentBean> users = new ArrayList<CommentBean>();
        if (list != null) {
            for (CommentBean info : list) {
                if (info.isChecked) {
                    users.add(info);
                }
            }
        }
        return users;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener can reach this row's check box.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_task_people, null);
            holder = new ViewHolder();
            holder.rl_cb = convertView.findViewById(R.id.rl_cb);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.civ_image = (CircleImageView) convertView.findViewById(R.id.civ_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentBean info = list.get(position);
        ImageLoader.getInstance().displayImage(info.portrait, holder.civ_image, ImageLoaderCfg.header_options);
        holder.tv_name.setText(info.nickname);
        // Set from the item on every bind so a recycled row does not keep the previous user's
        // tick.
        holder.cb_select.setChecked(info.isChecked);
        // Replaced on each bind, so it always toggles the item the row now shows. It updates the
        // box itself because the list is not refreshed.
        holder.rl_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.isChecked = !info.isChecked;
                holder.cb_select.setChecked(info.isChecked);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        View rl_cb;
        CheckBox cb_select;
        CircleImageView civ_image;
        TextView tv_name;
    }
}

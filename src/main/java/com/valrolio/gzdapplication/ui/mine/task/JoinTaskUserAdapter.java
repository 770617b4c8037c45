/*
 * Feeds a grid or list with one cell per CommentBean, showing its nickname as text and loading its
 * portrait URL into a round image view.
 */
package com.valrolio.gzdapplication.ui.mine.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CommentBean;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 邀约用户: a grid cell per invited user, avatar over nickname.
 */
public class JoinTaskUserAdapter extends BaseAdapter {

    private Context context;
    private List<CommentBean> list;

    public JoinTaskUserAdapter(Context context, List<CommentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid draws nothing instead of failing.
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
        if (convertView == null) {
            // Inflated with no parent, and only when no recycled cell is offered; a reused cell
            // keeps its views and just gets new text and a new image below.
            convertView = View.inflate(context, R.layout.item_join_task, null);
        }
        CommentBean info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.nickname);
        // The portrait is loaded asynchronously by the shared image loader with the header display
        // options.
        ImageLoader.getInstance().displayImage(info.portrait,
                (CircleImageView) convertView.findViewById(R.id.civ_image), ImageLoaderCfg.header_options);
        return convertView;
    }
}

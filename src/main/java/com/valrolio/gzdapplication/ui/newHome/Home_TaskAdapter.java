/*
 * Builds pager pages from a list of Home_TaskBean, each page inflating a grid whose cells show an
 * item's name and icon. A tap on a cell hands that cell's Home_TaskItemBean to the listener set
 * with setOnItemGridClickListener, if one is set. Pages are created in instantiateItem and removed
 * again in destroyItem.
 */
package com.valrolio.gzdapplication.ui.newHome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页任务大厅: one page per Home_TaskBean, each page a grid of its task cells.
 */
public class Home_TaskAdapter extends PagerAdapter {

    private Context context;
    private List<Home_TaskBean> list;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemGridClickListener onItemGridClickListener;

    public interface OnItemGridClickListener {
        void onItemGridClick(Home_TaskItemBean taskinfo);
    }

    public Home_TaskAdapter(Context context, List<Home_TaskBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemGridClickListener(OnItemGridClickListener onItemGridClickListener) {
        this.onItemGridClickListener = onItemGridClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_homef_task, null);
        GridView gid_task = (GridView) view.findViewById(R.id.gid_task);
        // Final so the click handler below indexes into the same list the grid adapter shows; grid
        // position pos maps straight to items.get(pos).
        final List<Home_TaskItemBean> items = list.get(position).getList();
        gid_task.setAdapter(new GridAdapter(items));
        gid_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Checked at tap time, so a listener set after the page was built still receives
                // taps.
                if (onItemGridClickListener != null) {
                    onItemGridClickListener.onItemGridClick(items.get(pos));
                }
            }
        });
        // The page must be added to the container here; destroyItem removes the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Inner, not static, so its cells inflate with the outer adapter's context. A null item list
     * makes an empty grid.
     */
    private class GridAdapter extends BaseAdapter {
        private List<Home_TaskItemBean> items;

        GridAdapter(List<Home_TaskItemBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Home_TaskItemBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no recycled cell is offered; a reused cell gets new text and
                // a new image load.
                convertView = View.inflate(context, R.layout.item_home_gridlayout, null);
            }
            ImageView iv_task = (ImageView) convertView.findViewById(R.id.iv_task);
            TextView tv_task = (TextView) convertView.findViewById(R.id.tv_task);
            tv_task.setText(items.get(position).getTask_name());
            ImageLoader.getInstance().displayImage(items.get(position).getTask_url(), iv_task, ImageLoaderCfg.options);
            return convertView;
        }
    }
}

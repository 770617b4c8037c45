/*
 * Binds skill items to item_publish rows for a ListView. getView inflates a row only when none is
 * recycled and gets its views through the tag-cached ViewHolder. It then loads the skill picture
 * and the owner's portrait with the picture and avatar options and writes the text fields.
 * setListData swaps the backing list.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.SkillItemBean;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 技能列表 (首页, 发现): skill image and name, owner's avatar, name and label, place, time,
 * price, completed orders and type.
 */
public class HomeAdapter extends BaseAdapter {

    private Context context;
    private List<SkillItemBean> list;

    public HomeAdapter(Context context, List<SkillItemBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference without copying or redrawing. Call notifyDataSetChanged
     * afterwards so the ListView asks for the new count and rows. Passing null makes the list show
     * as empty.
     */
    public void setListData(List<SkillItemBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SkillItemBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_publish, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        SkillItemBean info = list.get(position);
        // The loading placeholders from the options show until the pictures arrive, replacing
        // whatever a recycled row displayed before.
        ImageLoader.getInstance().displayImage(info.image, holder.iv_skill_img, ImageLoaderCfg.options);
        ImageLoader.getInstance().displayImage(info.portrait, holder.civ_image, ImageLoaderCfg.header_options);
        // Every text field is set on each bind, so nothing from a recycled row's earlier item
        // remains.
        holder.tv_name.setText(info.nickname);
        holder.tv_lable.setText(info.position);
        holder.tv_title.setText(info.name);
        holder.tv_address.setText(info.location);
        holder.tv_time.setText(info.release);
        holder.tv_price.setText(info.price);
        // complete is appended after the label, so 12 is shown as "已完成 12".
        holder.tv_num.setText("已完成 " + info.complete);
        holder.tv_type_txt.setText(info.type);
        return convertView;
    }

    /**
     * Views of an item_publish row; TaskAdapter uses the same row.
     */
    static class ViewHolder {
        ImageView iv_skill_img;
        CircleImageView civ_image;
        TextView tv_name;
        TextView tv_lable;
        TextView tv_title;
        TextView tv_address;
        TextView tv_time;
        TextView tv_price;
        TextView tv_num;
        TextView tv_type_txt;

        /**
         * Private so holders come only from getHolder, which stores each one in its row's tag.
         */
        private ViewHolder(View convertView) {
            iv_skill_img = (ImageView) convertView.findViewById(R.id.iv_skill_img);
            civ_image = (CircleImageView) convertView.findViewById(R.id.civ_image);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_type_txt = (TextView) convertView.findViewById(R.id.tv_type_txt);
        }

        /**
         * Returns the tag's holder or builds and stores one, so the ten findViewById lookups run
         * once per inflated row.
         */
        static ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}

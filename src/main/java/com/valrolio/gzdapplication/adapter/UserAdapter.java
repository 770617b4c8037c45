/*
 * Shows EaseUser entries in item_friend rows: the nickname goes into tv_name and the avatar is
 * loaded into civ_image through the shared ImageLoader with header options. The type label is
 * hidden once at inflation; name and avatar are written on every bind because row views are reused
 * across positions.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.easemob.easeui.domain.EaseUser;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索聊天用户: avatar and nickname, in the conversation row without message or badge.
 */
public class UserAdapter extends BaseAdapter {

    private Context context;
    private List<EaseUser> list;

    public UserAdapter(Context context, List<EaseUser> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public EaseUser getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friend, null);
            // Hiding tv_type once is enough, because nothing in this adapter shows it again and
            // recycled views keep the setting. INVISIBLE leaves its space in place.
            convertView.findViewById(R.id.tv_type).setVisibility(View.INVISIBLE);
        }
        EaseUser user = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getNick());
        ImageLoader.getInstance().displayImage(user.getAvatar(),
                (CircleImageView) convertView.findViewById(R.id.civ_image), ImageLoaderCfg.header_options);
        return convertView;
    }
}

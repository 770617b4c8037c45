/*
 * Fills the chat conversation list by binding each MyConversation to a recycled row of name,
 * portrait, last-message digest, time and unread badge. Name and portrait come first from the
 * local UserDao cache. getAvatarAndName then asks the server for fresh values and writes them back
 * to the cache, the conversation and the row. The row's name view carries the conversation's user
 * name as its tag, so a late reply only repaints a row still bound to that user.
 */
package com.valrolio.gzdapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.util.DateUtils;
import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.MyConversation;
import com.valrolio.gzdapplication.dao.UserDao;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class FriendAdapter extends BaseAdapter {

	private Context context;
	List<MyConversation> list;
	/**
	 * Local cache of nickname and avatar keyed by user name; it is read on every bind and written
	 * on every successful fetch.
	 */
	UserDao userDao;

	public FriendAdapter(Context context, List<MyConversation> list) {
		this.context = context;
		this.list = list;
		userDao = new UserDao(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public MyConversation getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	/**
	 * Fetches the nickname and portrait for easemob. On success it writes them to UserDao, to the
	 * conversation and to the given views while their row still shows easemob. A non-empty error or a
	 * failed request leaves all of them unchanged.
	 */
	public void getAvatarAndName(final MyConversation conversation, final String easemob, final TextView tv_name, final CircleImageView civ_image) {
		NetUtils.getAvatarByHx(easemob, new BaseNetUtils.OnNetWorkCallBack<UserInfo>() {		
			@Override
			public void onReturn(UserInfo bean) {		
				// TextUtils.isEmpty treats null and "" alike, so a reply that carries no error
				// text counts as success and its user fields are read.
				if (TextUtils.isEmpty(bean.error)) {
					userDao.saveUser(easemob, bean.user.nickname, bean.user.portrait);
					conversation.setAvatar(bean.user.portrait);
					conversation.setNickname(bean.user.nickname);
					// A row recycled for another conversation meanwhile keeps what it shows.
					if (easemob.equals(tv_name.getTag())) {
						tv_name.setText(bean.user.nickname);
						ImageLoader.getInstance().displayImage(bean.user.portrait, civ_image, ImageLoaderCfg.header_options);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String msg) {		
				// A failed request is not sent again: the row keeps its cached values until it is bound anew.
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_friend, null);
		}
		// The ViewHolder lives in convertView's own tag, separate from the user-name tag that is
		// set next on tv_name.
		ViewHolder holder = ViewHolder.getHolder(convertView);
		MyConversation conversation = list.get(position);
		// This tag is the key getAvatarAndName compares against when its reply arrives; setting it
		// on every bind re-keys a recycled row to its new conversation.
		holder.tv_name.setTag(conversation.getUserName());
		
		EaseUser userBean = userDao.getUserById(conversation.getUserName());
		// With no cached user, the name and portrait views keep whatever the recycled view last
		// showed until the server reply arrives.
		if (userBean != null) {
			conversation.setAvatar(userBean.getAvatar());
			conversation.setNickname(userBean.getNick());
			holder.tv_name.setText(userBean.getNick());
			ImageLoader.getInstance().displayImage(userBean.getAvatar(), holder.civ_image, ImageLoaderCfg.options);
		}
		// A request goes out on every bind, cached or not, so scrolling a row back into view
		// fetches its user again.
		getAvatarAndName(conversation, conversation.getUserName(), holder.tv_name, holder.civ_image);
			
		// Rows whose conversation has no messages skip the digest, time and badge updates
		// entirely.
		if (conversation.getMsgCount() != 0) {
			EMMessage lastMessage = conversation.getLastMessage();
			holder.tv_message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, context)), TextView.BufferType.SPANNABLE);
			holder.tv_time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			if (conversation.getUnreadMsgCount() > 0) {
				// The badge is capped at 99: 150 unread shows "99", 5 shows "5", and 0 hides the
				// badge with INVISIBLE, which keeps its space in the layout.
				if (conversation.getUnreadMsgCount() > 99) {
					holder.tv_type.setText("99");
				} else {
					holder.tv_type.setText(conversation.getUnreadMsgCount()+"");
				}	
				holder.tv_type.setVisibility(View.VISIBLE);
			} else {
				holder.tv_type.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so each inflated row runs findViewById only once.
	 */
	static class ViewHolder {
		TextView tv_name;		
		TextView tv_message;
		TextView tv_time;
		TextView tv_type;
		CircleImageView civ_image;

		private ViewHolder(View convertView) {
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);		
			tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);			
			tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			civ_image = (CircleImageView) convertView.findViewById(R.id.civ_image);
		}

		/**
		 * Builds the holder on the first bind of a view and stores it in the view's tag; later
		 * binds of the same recycled view get it back from there.
		 */
		public static ViewHolder getHolder(View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}

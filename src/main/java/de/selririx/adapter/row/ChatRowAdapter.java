/*
 * Builds and binds one inbox row. createView inflates the layout and stores a holder in the view's
 * tag, and bindView reads that holder back to show the avatar, title, latest message summary and
 * time, and the unread badge, then sets this chat's click listeners. getSummary turns a message
 * into the one line of text the row shows.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.ChatFragment;
import de.selririx.listener.OnClickChatListener;
import de.selririx.model.ChatInfo;
import de.selririx.model.ImageInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.utils.Utils;
import de.selririx.widget.CircleImageView;

/**
 * An inbox row: avatar, name, latest message, its time and the unread count. A click opens the
 * chat, the avatar reports onChatAvatarClick and a long click opens the chat menu.
 */
public class ChatRowAdapter extends BaseRowAdapter {

	public static View createView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.chat_row, null);
		AvatarInfoHolder holder = new AvatarInfoHolder();
		holder.avatarView = (CircleImageView) view.findViewById(R.id.chat_row_avatar);
		holder.nameView = (TextView) view.findViewById(R.id.chat_row_name);
		holder.timeView = (TextView) view.findViewById(R.id.chat_row_time);
		holder.contentView = (TextView) view.findViewById(R.id.chat_row_content);
		// The unread badge; bindView sets text on it, so the layout must give a TextView here.
		holder.dividerView = view.findViewById(R.id.chat_row_unread);
		view.setTag(holder);
		return view;
	}

	public static void bindView(final Fragment fragment, final OnClickChatListener listener, View view,
			final ChatInfo info, int position, boolean aloha, int alohaCount) {
		AvatarInfoHolder holder = (AvatarInfoHolder) view.getTag();
		boolean group = info.getType() == 2;
		// Group chats (type 2) and chats without a peer user show the chat's own image and title;
		// other chats show the peer's avatar and name. Without an image the default head is shown.
		ImageInfo avatar = group || info.getToUser() == null ? info.getImage() : info.getToUser().getAvatar();
		if (avatar != null) {
			holder.avatarView.setUrl(avatar.buildUrl(ImageSize.Image_200));
		} else {
			holder.avatarView.setImageResource(R.drawable.ic_default_head);
		}
		holder.nameView.setText(group || info.getToUser() == null ? info.getTitle() : info.getToUser().getName());

		PrivateMsgInfo msg = info.getLatestChatMsg();
		holder.contentView.setText(msg == null ? null : getSummary(view.getContext(), msg));
		holder.timeView.setText(msg == null ? null : Utils.formatMessageTime(msg.getCreateTime()));

		// The aloha entry in the inbox counts its aloha sessions.
		int unread = info.getType() == 1 && !aloha ? alohaCount : info.getUnreadCount();
		((TextView) holder.dividerView).setText(Utils.formatCount(unread));
		// A group flagged unread shows the badge even at a count of 0. A type 1 chat bound with
		// aloha false and alohaCount 3 shows formatCount(3).
		holder.dividerView.setVisibility(unread > 0 || (group && info.isGroupUnread()) ? View.VISIBLE : View.GONE);
		// Chats flagged isTop draw in the selected state.
		view.setSelected(info.isTop());

		// Listeners are set on every bind because the row may be recycled from another chat and
		// each closure holds this info.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onChatClick(v, info);
			}
		});
		holder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onChatAvatarClick(v, info);
			}
		});
		// The fragment must be a ChatFragment; returning true consumes the long press, so no click
		// follows it.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				((ChatFragment) fragment).getInboxItemLongClick().onChatItemLongClick(info);
				return true;
			}
		});
	}

	/**
	 * Unknown types take the default branch as text. An empty text with a single body shows the
	 * body's title; otherwise the text itself is shown, which may be null.
	 */
	static String getSummary(Context context, PrivateMsgInfo msg) {
		switch (msg.getType()) {
			case 2:
			case 3:
				return context.getString(R.string.default_image_text);
			case 4:
				return context.getString(R.string.default_audio_text);
			case 5:
			case 6:
			case 7:
			case 8:
				return context.getString(R.string.default_whisper_text);
			default:
				return TextUtils.isEmpty(msg.getText()) && msg.getSingleBodyMsg() != null ? msg.getSingleBodyMsg().getTitle() : msg.getText();
		}
	}
}

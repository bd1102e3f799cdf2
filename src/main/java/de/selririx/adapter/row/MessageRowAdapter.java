/*
 * Creates and binds message rows for comments and likes on photos. createView stores an
 * AvatarImageHolder as the tag that bindView reads back. bindView fills the sender's name, star
 * icon, avatar, time and photo thumbnail, and colors unread rows. It wires clicks to the photo
 * viewer or the sender's profile. Long presses on the row, the avatar or the thumbnail all go to
 * one listener.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.ImageSize;
import de.selririx.model.MessageInfo;
import de.selririx.model.MessageInfo.MessageType;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;
import de.selririx.widget.CircleImageView;
import de.selririx.widget.WyImageView;
import de.selririx.widget.photoview.GestureMultipleUserPhotoListFragment;

public class MessageRowAdapter {
	public static View createView(Context context) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
		AvatarImageHolder holder = new AvatarImageHolder();
		holder.avatarView = (CircleImageView) itemView.findViewById(R.id.me_follower_item_headimage);
		holder.timeView = (TextView) itemView.findViewById(R.id.me_follower_item_subTitle);
		holder.contentView = (TextView) itemView.findViewById(R.id.me_follower_item_detail);
		holder.nameView = (TextView) itemView.findViewById(R.id.me_follower_item_time);
		holder.imageView = (WyImageView) itemView.findViewById(R.id.photo_item_image);
		
		itemView.setTag(holder);
		return itemView;
	}

	public static void bindView(final Context context, View view, final MessageInfo info, final int position, final OnRowAdapterClickListener<MessageInfo> listener) {
		if (info == null) {
			return;
		}

		AvatarImageHolder holder = (AvatarImageHolder) view.getTag();
		final UserInfo fromUser = info.getFromUser();
		// Messages without a sender are skipped before anything is bound.
		if(fromUser == null){
			return;
		}
		
		// Visibility is reset first because a recycled row may have been hidden for an earlier
		// message of another type.
		view.setVisibility(View.VISIBLE);
		if (info.getType() == MessageType.MessageTypeComment.getValue()) {
			holder.contentView.setText(info.getComment());
			holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (info.getType() == MessageType.MessageTypeLike.getValue()) {
			holder.contentView.setText("");
			holder.contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_list_navi_love, 0, 0, 0);
		} else {
			// Rows of any other type are hidden, but the rest of the binding still runs on them.
			view.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bundle carries the sender's id and name to the photo viewer. Comment
				// messages pass 2 and like messages pass 1; other types open nothing.
				Bundle bundle = new Bundle();
				bundle.putString("reply_user_id", info.getFromUser().getId());
				bundle.putString("reply_user_name", info.getFromUser().getName());
				if(info.getType() == MessageType.MessageTypeComment.getValue()){
					// The ownership flag is true when the signed-in user's uid equals the photo's
					// author.
					GestureMultipleUserPhotoListFragment.start(context, null, info.getPhoto(), StringUtils.isEqual(AuthHelper.getInstance().getUserUid(), info.getPhoto().getAuthor()), position, v, 2, bundle);
				}else if(info.getType() == MessageType.MessageTypeLike.getValue()){
					GestureMultipleUserPhotoListFragment.start(context, null, info.getPhoto(), StringUtils.isEqual(AuthHelper.getInstance().getUserUid(), info.getPhoto().getAuthor()), position, v, 1, bundle);
				}
			}
		});
		
		holder.nameView.setText(Utils.formatTime(info.getCreateTime()));
		// Without an avatar the click listener is cleared, so a recycled row does not open a
		// previous sender's profile.
		if(fromUser.getAvatar() != null){
			holder.avatarView.setUrl(fromUser.getAvatar().buildUrl(ImageSize.Image_200));
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserDetailFragment.start(context, v, fromUser.getId());
				}
			});
		}else{
			holder.avatarView.setImageResource(R.drawable.ic_default_head);
			holder.avatarView.setOnClickListener(null);
		}
		holder.timeView.setText(fromUser.getName());
		if(fromUser.isStarUser()){
			holder.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star, 0);
		}else{
			holder.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The photo and its image are dereferenced without checks, so every bound message needs
		// both.
		holder.imageView.setUrl(info.getPhoto().getImage().buildUrl(ImageSize.Image_200));
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The thumbnail uses the shorter start overload, without the reply bundle.
				GestureMultipleUserPhotoListFragment.start(context, null, info.getPhoto(), StringUtils.isEqual(AuthHelper.getInstance().getUserUid(), info.getPhoto().getAuthor()), position, v);
			}
		});
		
		view.setBackgroundResource(info.isUnread() ? R.color.me_message_item_bg_unread : R.color.comment_item_bg);
		// The avatar and the thumbnail have their own click listeners and so take touches
		// themselves. Giving them the same long-press handler as the row lets a long press
		// anywhere on the row reach the listener.
		holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onRowLongClick(v, info, position);
				return true;
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onRowLongClick(v, info, position);
				return true;
			}
		});
		
		holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onRowLongClick(v, info, position);
				return true;
			}
		});
	}
}

/*
 * Creates and binds contact rows showing a user's name, avatar and a school/academy/year line.
 * createView stores an AvatarTextHolder as the tag that every bind method reads back. bindView
 * fills the row and wires a click to openContact. bindViewWithListener reuses bindView but swaps
 * in a click that first notifies an OnContactsItemClick. bindFollowerView sets the badge divider
 * and records a time value for badged followers before delegating.
 */
package de.selririx.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.listener.OnContactsItemClick;
import de.selririx.model.FollowerInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.UserInfo;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.widget.CircleImageView;

public class ContactsRowAdapter extends BaseRowAdapter {
	public static View createView(Context context) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.me_follower_item, null);
		AvatarTextHolder holder = new AvatarTextHolder();
		holder.avatarView = (CircleImageView) itemView
				.findViewById(R.id.contacts_item_headimage);
		holder.titleView = (TextView) itemView
				.findViewById(R.id.comment_header);
		holder.subtitleView = (TextView) itemView
				.findViewById(R.id.me_follower_item_detail);
		holder.dividerView = itemView
				.findViewById(R.id.me_follower_divider);
		itemView.setTag(holder);
		return itemView;
	}

	public static void bindView(final Context context, View view,
			final UserInfo info, int position) {
		// A null user leaves the row untouched.
		if (info == null) {
			return;
		}
		AvatarTextHolder holder = (AvatarTextHolder) view.getTag();
		holder.titleView.setText(info.getName());

		// Color and star icon are set in both branches, so a recycled row never carries the
		// previous user's styling.
		if (info.isOffical()) {
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.offical_title));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.wuya_word));
		}

		if (info.isStarUser()) {
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_star, 0);
		} else {
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Without an avatar the default head image is shown instead of a loaded URL.
		if (info.getAvatar() != null) {
			String url = info.getAvatar().buildUrl(ImageSize.Image_200);
			holder.avatarView.setUrl(url);
		} else {
			holder.avatarView.setImageResource(R.drawable.ic_default_head);
		}

		// The subtitle is written only when a school is present. Otherwise it is cleared.
		// Example: school A, academy B, year 2014 gives "A/B/2014"; with no academy
		// it gives "A/2014".
		if (info.getSchool() != null) {
			StringBuffer buffer = new StringBuffer();
			if (info.getSchool() != null) {
				buffer.append(info.getSchool().getName());
			}

			if (info.getAcademy() != null) {
				if (buffer.length() > 0) {
					buffer.append("/");
				}
				buffer.append(info.getAcademy().getName());
			}

			if (buffer.length() > 0) {
				buffer.append("/");
			}
			buffer.append(info.getYear());
			holder.subtitleView.setText(buffer);
		} else {
			holder.subtitleView.setText("");
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContact(context, info, v);
			}
		});
	}

	// Official accounts open the message thread, everyone else the user details
	static void openContact(final Context context, final UserInfo info,
			View view) {
		// The context is cast to Activity for both destinations, so callers must pass an Activity
		// context.
		if (!info.isOffical()) {
			UserDetailFragment.start((Activity) context, view, info.getId(), false);
		}else {
			MessageThreadFragment.startFromUser((Activity) context,
					view, info);
		}
	}

	private static void bindViewWithListener(final Context context, View view,
			final UserInfo info, int position,
			final OnContactsItemClick listener) {
		if (info == null) {
			return;
		}
		// bindView installs its own click listener, and a view keeps only one, so the listener set
		// below replaces it; setting it before bindView would let bindView overwrite it.
		bindView(context, view, info, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item listener is optional and always runs before the contact opens.
				if (listener != null) {
					listener.onItemClick();
				}
				openContact(context, info, v);
			}
		});
	}
	
	public static void bindFollowerView(Context context, View view, FollowerInfo info, int position, long timeValue, OnContactsItemClick listener){
		// Nothing is bound when either the follower or its user is missing.
		if (info == null || info.getUserInfo() == null) {
			return;
		}
		
		UserInfo tempInfo = info.getUserInfo();
		AvatarTextHolder holder = (AvatarTextHolder) view.getTag();
		// Only badged followers show the divider and store timeValue in FollowerPreferences keyed
		// by the user's id. The value is written again each time such a row is bound.
		if(info.isBadge()){
			holder.dividerView.setVisibility(View.VISIBLE);
			FollowerPreferences.getInstance(AppContext.getContext()).setTimeValue(tempInfo.getId(), timeValue);
		}else{
			holder.dividerView.setVisibility(View.GONE);
		}
		
		bindViewWithListener(context, view, info.getUserInfo(), position, listener);
	}
}

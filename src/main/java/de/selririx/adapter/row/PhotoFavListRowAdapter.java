/*
 * Builds and fills a list row showing a user's avatar, name, school details and a time. createView
 * inflates the layout once and caches its subviews in an AvatarNameHolder set as the view's tag.
 * bind reads that tag back, so it only works on views made by createView, and recycled rows can be
 * rebound without new lookups. A tap on a bound row opens that user's detail screen.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.FollowerInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.UserInfo;
import de.selririx.utils.Utils;
import de.selririx.widget.CircleImageView;

public class PhotoFavListRowAdapter {

	public static View createView(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.photo_fav_list_row, null);
		AvatarNameHolder holder = new AvatarNameHolder();
		holder.avatarView = (CircleImageView) v
				.findViewById(R.id.user_avatar);
		holder.timeView = (TextView) v.findViewById(R.id.title);
		holder.contentView = (TextView) v
				.findViewById(R.id.content);
		// The R.id.time view is kept as nameView and later shows the time, while timeView
		// (R.id.title) shows the user name.
		holder.nameView = (TextView) v.findViewById(R.id.time);
		v.setTag(holder);
		return v;
	}

	public static void bind(final Context context, View view,
			FollowerInfo rowInfo, int index) {
		final UserInfo userInfo = rowInfo.getUserInfo();
		// With no user nothing is set, so a recycled view keeps whatever it showed before,
		// including its click listener.
		if (userInfo != null) {
			AvatarNameHolder holder = (AvatarNameHolder) view
					.getTag();
			// Each present part ends with a slash, so a user with school and academy reads
			// school/academy/ followed by the year; with neither it is just the year.
			StringBuilder sb = new StringBuilder();
			if (userInfo.getSchool() != null) {
				sb.append(userInfo.getSchool().getName()).append("/");
			}
			if (userInfo.getAcademy() != null) {
				sb.append(userInfo.getAcademy().getName()).append("/");
			}
			sb.append(userInfo.getYear());
			holder.contentView.setText(sb.toString());
			holder.nameView.setText(Utils.formatTime(rowInfo
					.getCreateTime()));
			if (userInfo.getAvatar() != null) {
				String path = userInfo.getAvatar().buildUrl(ImageSize.Image_200);
				holder.avatarView.setUrl(path);
			} else {
				holder.avatarView.setImageResource(R.drawable.author_default);
			}
			holder.timeView.setText(userInfo.getName());

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserDetailFragment.start(context, v, userInfo.getId());
				}
			});
		}
	}
}

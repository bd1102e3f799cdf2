/*
 * Creates and binds rows for footprint entries, each naming a visiting user and a time. createView
 * stores an AvatarInfoHolder as the tag that bindView reads back. What the row reveals depends on
 * UserInfo.isCurrentUserStar(). Star users see the visitor's name, school line and avatar, and can
 * open the profile. Others see a tip text, the default avatar and a dialog that leads to
 * GuideUploadImageFragment. Every bound row forwards long presses to the supplied listener.
 */
package de.selririx.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.GuideUploadImageFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.FootprintInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.UserInfo;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Utils;
import de.selririx.widget.CircleImageView;
import de.selririx.widget.WuyaDialogBuilder;

public class FootprintRowAdapter {
	public static View createView(Context context) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.foot_item, null);
		AvatarInfoHolder holder = new AvatarInfoHolder();
		holder.avatarView = (CircleImageView) itemView
				.findViewById(R.id.me_follower_item_headimage);
		holder.timeView = (TextView) itemView
				.findViewById(R.id.me_follower_item_subTitle);
		holder.contentView = (TextView) itemView
				.findViewById(R.id.me_follower_item_detail);
		holder.nameView = (TextView) itemView.findViewById(R.id.me_follower_item_time);
		holder.dividerView = itemView.findViewById(R.id.foot_item_tip);
		itemView.setTag(holder);
		return itemView;
	}
	
	public static void bindView(final Context context, View view, final FootprintInfo info, final int position, final OnRowAdapterClickListener<FootprintInfo> listener) {
		// Entries without info or without a user are skipped before the holder is read.
		if (info == null){
			return;
		}
		
		final UserInfo user = info.getUser();
		if(user == null){
			return;
		}
		
		AvatarInfoHolder holder = (AvatarInfoHolder) view.getTag();
		// The listener is called without a null check, so callers supply a non-null one; returning
		// true consumes the long press.
		View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onRowLongClick(v, info, position);
				return true;
			}
		};
		
		// The view held as nameView shows the formatted time, while timeView below shows the
		// user's name or the tip.
		holder.nameView.setText(Utils.formatTime(info.getTime()));
		// Only star users can see who left the footprint
		if(UserInfo.isCurrentUserStar()){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserDetailFragment.start((Activity)context, v, user.getId());
				}
			});

			holder.timeView.setText(user.getName());
			holder.contentView.setVisibility(View.VISIBLE);
			
			// Each present part adds its own trailing slash. School A, academy B, year 2014 gives
			// "A/B/2014"; with no school it gives "B/2014".
			StringBuilder builder = new StringBuilder();
			if(user.getSchool() != null){
				builder.append(user.getSchool().getName()).append("/");
			}
			
			if(user.getAcademy() != null){
				builder.append(user.getAcademy().getName()).append("/");
			}
			
			builder.append(user.getYear());
			holder.contentView.setText(builder.toString());
			holder.dividerView.setVisibility(View.GONE);
		}else{
			// Both branches set the divider, the content visibility and the click listener, so a
			// recycled row carries nothing over from the other branch.
			holder.dividerView.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new WuyaDialogBuilder(context, WuyaDialogBuilder.Type.ImageLeft)
					.setTitle(R.string.me_foot).setMessage(R.string.dialog_text_star_prompt)
					.setPositiveButton(R.string.me_foot_dialog_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									FragmentUtils
											.startFragmentFromView(
													context,
													GuideUploadImageFragment.class,
													null, null);
								}
							}).setNegativeButton(R.string.dialog_not_tip, null).getDialog()
					.show();
				}
			});
			holder.contentView.setVisibility(View.GONE);
			holder.timeView.setText(R.string.me_foot_tip);
		}
		
		// The avatar is gated by the same star flag, so a non-star current user always gets the
		// default head here.
		if(UserInfo.isCurrentUserStar() && user.getAvatar() != null){
			holder.avatarView.setUrl(user.getAvatar().buildUrl(ImageSize.Image_200));
		}else{
			holder.avatarView.setImageResource(R.drawable.ic_default_head);
		}
		
		view.setOnLongClickListener(longClickListener);
	}
}

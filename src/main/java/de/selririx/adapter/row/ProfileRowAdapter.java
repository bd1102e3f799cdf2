/*
 * Builds and binds one row of the profile settings list: a title, a value with an optional leading
 * icon and hint, an optional tip and an arrow. createView caches the subviews in a
 * TitleActionHolder tag that bind reads back. When the row is clickable, a tap either goes to the
 * caller's listener or opens an edit screen chosen by the row's edit type, passing that type and
 * the server time as arguments.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.ProfileEditFragment;
import de.selririx.fragment.ProfileEditHomeFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.ProfileEditType;
import de.selririx.model.ProfileModeInfo;
import de.selririx.utils.FragmentUtils;

public class ProfileRowAdapter {
	public static View createView(Context context, boolean isShowAction) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.profile_row, null);
		TitleActionHolder holder = new TitleActionHolder();
		holder.titleView = (TextView) v.findViewById(R.id.title);
		holder.subtitleView = (TextView) v.findViewById(R.id.text);
		holder.timeView = (TextView) v
				.findViewById(R.id.tip);
		holder.dividerView = v.findViewById(R.id.item3);
		holder.actionView = v
				.findViewById(R.id.arrow);

		// bind sets the arrow's visibility again from isNoNeedArrow, so this only holds until the
		// first bind.
		if (!isShowAction) {
			holder.actionView.setVisibility(View.INVISIBLE);
		}
		v.setTag(holder);
		return v;
	}

	public static void bind(final boolean isClickable, final View view,
			final ProfileModeInfo profileModeInfo, final Context context,
			final OnRowAdapterClickListener<ProfileModeInfo> clickListener,
			final long serverTime) {
		TitleActionHolder holder = (TitleActionHolder) view
				.getTag();

		// A non-clickable row gets a null listener, which also removes one left over from a
		// recycled row.
		OnClickListener onClickListener = null;
		if (isClickable) {
			onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows with no edit type ignore taps.
					if (profileModeInfo.getProfileEditType() != null) {
						// Account and gender edits are handled by the listener, always with
						// position 0; home opens its own edit screen; every other type opens the
						// general edit screen with the soft-input-mode flag set.
						if (profileModeInfo.getProfileEditType() == ProfileEditType.WuyaAccount
								|| profileModeInfo.getProfileEditType() == ProfileEditType.Gender) {
							if (clickListener != null) {
								clickListener
										.onRowClick(v, profileModeInfo, 0);
							}
						} else if (profileModeInfo.getProfileEditType() == ProfileEditType.Home) {
							Bundle bundle = new Bundle();
							bundle.putInt(
									"argument_profile_edit_type",
									profileModeInfo.getProfileEditType()
											.getValue());
							bundle.putLong(
									"argument_profile_edit_servertime",
									serverTime);
							FragmentUtils.startFragmentFromView(context,
									ProfileEditHomeFragment.class, bundle, view);
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt(
									"argument_profile_edit_type",
									profileModeInfo.getProfileEditType()
											.getValue());
							bundle.putBoolean(
									"arguments_key_window_softinputmode",
									true);
							bundle.putLong(
									"argument_profile_edit_servertime",
									serverTime);
							FragmentUtils.startFragmentFromView(context,
									ProfileEditFragment.class, bundle, view);
						}
					}
				}
			};
		}
		view.setOnClickListener(onClickListener);
		holder.actionView.setVisibility(profileModeInfo.isNoNeedArrow() ? View.INVISIBLE
				: View.VISIBLE);
		holder.titleView.setText(profileModeInfo.getTitle());
		holder.subtitleView.setText(profileModeInfo.getValue());
		holder.subtitleView.setHint(profileModeInfo.getHintStringRes());
		holder.subtitleView.setSingleLine(profileModeInfo.isSimpleLine());

		// The divider is shown only when the value is empty.
		if (TextUtils.isEmpty(profileModeInfo.getValue())) {
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}
		// A positive prefix image is a drawable resource shown left of the value; otherwise any
		// earlier drawable is cleared.
		if (profileModeInfo.getPrefixImage() > 0) {
			holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(
					profileModeInfo.getPrefixImage(), 0, 0, 0);
		} else {
			holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (TextUtils.isEmpty(profileModeInfo.getTip())) {
			holder.timeView.setVisibility(View.GONE);
		} else {
			holder.timeView.setText(profileModeInfo.getTip());
			holder.timeView.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Builds and binds a timeline row showing a user's avatar, name, optional star and school details,
 * a strip of four photo thumbnails and a favorite icon. createView inflates the layout, adds four
 * square image views to the strip and caches everything in a FavoriteHolder tag that bind reads
 * back. The cell size lives in a static field shared by every row and is computed on the first
 * createView call.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.model.FloatPostInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.UserInfo;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.FavIconView;
import de.selririx.widget.WyImageView;
import de.selririx.widget.photoview.GestureMultipleUserPhotoListFragment;

public class TimeLineRowAdapter {

	/**
	 * Zero until first computed; after that it is reused and not recalculated, even if the screen
	 * width changes.
	 */
	private static int cellSize;

	public static View createView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.timeline_row,
				null);
		int dividerWidth = ViewUtils.dipToPx(context, 1);
		if (cellSize < 1) {
			// Each cell has 1dp left and right margins, 8dp over four cells, and the rest is split
			// in four by the shift: a 1080 px screen at 3 px per dp gives (1080 - 24) >> 2 = 264.
			cellSize = (ViewUtils.getScreenWidth(context) - dividerWidth * 8) >> 2;
		}
		FavoriteHolder holder = new FavoriteHolder();
		holder.iconView = (WyImageView) v.findViewById(R.id.image);
		holder.titleView = (TextView) v.findViewById(R.id.name);
		holder.container = (LinearLayout) v
				.findViewById(R.id.item);
		holder.imageViews = new WyImageView[4];
		// One LayoutParams object is shared by all four cells, so they get identical size and
		// margins.
		LayoutParams params = new LayoutParams(cellSize, cellSize);
		params.leftMargin = dividerWidth;
		params.rightMargin = dividerWidth;
		params.topMargin = dividerWidth;
		params.bottomMargin = 0;
		for (int i = 0; i < 4; i++) {
			WyImageView img = new WyImageView(context);
			holder.container.addView(img, params);
			img.setScaleType(ScaleType.CENTER_CROP);
			holder.imageViews[i] = img;
		}
		holder.timeView = (TextView) v.findViewById(R.id.academy);
		holder.dividerView = v.findViewById(R.id.swipe_back_layout);
		holder.actionView = v.findViewById(R.id.swipe_front_layout);
		holder.footerView = v.findViewById(R.id.item_layout1);
		holder.favIconView = (FavIconView) v.findViewById(R.id.like);
		v.setTag(holder);
		return v;
	}

	public static void bind(final Fragment fragment, View view,
			final FloatPostInfo info, int index) {
		FavoriteHolder holder = (FavoriteHolder) view
				.getTag();
		holder.dividerView.setVisibility(View.VISIBLE);
		final UserInfo user = info.getUser();
		if (user != null) {
			holder.titleView.setText(user.getName());
			if(user.ismStar()){
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star, 0);
			}else{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			StringBuffer sb = new StringBuffer();
			if (user.getSchool() != null) {
				sb.append(user.getSchool().getName());
			}
			if (user.getAcademy() != null) {
				// Slashes go only between present parts: school/academy/year, school/year,
				// academy/year, or just the year.
				if (sb.length() > 0) {
					sb.append("/");
				}
				sb.append(user.getAcademy().getName());
			}
			if (sb.length() > 0) {
				sb.append("/");
			}
			sb.append(user.getYear());
			holder.timeView.setText(sb);
			if (user.getAvatar() != null) {
				String path = user.getAvatar().buildUrl(ImageSize.Image_200);
				holder.iconView.setUrl(path);
			} else {
				holder.iconView.setImageResource(R.drawable.author_default);
			}
		}

		// A null or empty photo list counts as zero.
		int count = CollectionUtils.isEmpty(info.getPhotos()) ? 0
				: info.getPhotos().size();
		// Fewer than four photos hides the strip entirely and gives actionView the footer's
		// height; with four or more, the first four are shown.
		if (count < 4) {
			holder.container.setVisibility(View.GONE);
			ViewGroup.LayoutParams footer_params = holder.footerView
					.getLayoutParams();
			holder.actionView.getLayoutParams().height = footer_params.height;
		} else {
			holder.container.setVisibility(View.VISIBLE);
			for (int i = 0; i < 4; i++) {
				if (i < count) {
					String path = info.getPhotos().get(i).getImage()
							.buildUrl(ImageSize.Image_200);
					holder.imageViews[i].setUrl(path);
					holder.imageViews[i].setVisibility(View.VISIBLE);
					// The slot number is stored as the view id so the click handler reads it back
					// as the start position in the full photo list.
					holder.imageViews[i].setId(i);
					holder.imageViews[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a user there is no id to open the viewer with, so taps do
							// nothing.
							if (user == null) {
								return;
							}
							int id = v.getId();
							GestureMultipleUserPhotoListFragment
									.start(fragment.getActivity(),
											user.getId(),  info.getPhotos(), false, id, v, null);
						}
					});
				} else {
					holder.imageViews[i].setVisibility(View.GONE);
				}
			}
		}
		// Called even when user is null.
		holder.favIconView.bind(fragment,user);
	}
}

/*
 * Shows images from a message read-only in the shared pager, hiding the indicator, confirm button,
 * operation panel, star and favourite icon. The bottom bar stays visible with its own background.
 */
package de.selririx.widget.photoview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.selririx.R;
import de.selririx.model.PhotoInfo;
import de.selririx.service.CustomObjectMapper;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FragmentUtils;

import java.util.List;

/**
 * 图片多页浏览界面
 */
public class GestureMultipleMessageImagesFragment extends GestureMultipleImageFragment {

	/**
	 * Marks the list as the viewer's own and as local. The start position is stored only when 0 <
	 * current < size, and an empty list opens nothing.
	 */
	public static void launchMessageImages(Context context, List<PhotoInfo> photos, int current, View fromView, boolean forResult) {
		if (!CollectionUtils.isEmpty(photos)) {
			Bundle extra = new Bundle();
			CustomObjectMapper mapper = CustomObjectMapper.getInstance(context);
			try {
				extra.putString("extra_data", mapper.writeValueAsString(photos));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}

			if (current > 0 && current < photos.size()) {
				extra.putInt("def_position", current);
			}
			extra.putBoolean("isMide", true);
			extra.putBoolean("local_photo", true);

			extra.putInt("goto_page", 0);

			extra.putBoolean("extra_forresult", forResult);

			FragmentUtils.startFragmentFromView(context, GestureMultipleMessageImagesFragment.class, extra, fromView);
		}
	}

	private ImageView favoriteIcon;
	private RelativeLayout bottomBar;

	@Override
	protected void initView(View v) {
		super.initView(v);

		// Hiding the button after super.initView also hides the delete action that the base set up
		// for local photos.
		confirmButton.setVisibility(View.GONE);
		pageIndicator.setVisibility(View.GONE);

		bottomBar = (RelativeLayout) v.findViewById(R.id.bottom_layout);

		bottomBar.setBackgroundColor(Color.parseColor("#80000000"));

		v.findViewById(R.id.operation_panel).setVisibility(View.GONE);
		v.findViewById(R.id.photo_star).setVisibility(View.GONE);

		favoriteIcon = (ImageView) v.findViewById(R.id.photo_favorite_icon);
		favoriteIcon.setVisibility(View.GONE);
	}

	@Override
	protected void onCurrentPhotoChanged(PhotoInfo photo) {
		if (favoriteIcon != null) {
			favoriteIcon.setSelected(!photo.isFaved());
		}
	}

	@Override
	protected void onPageChanged(int page, int count) {

	}

	/**
	 * The base calls this during initView, so the bottom bar becomes visible before its background
	 * is set here.
	 */
	@Override
	public boolean isNeedShowBottom() {
		return true;
	}
}

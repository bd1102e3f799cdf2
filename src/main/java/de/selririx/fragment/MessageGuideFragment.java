/*
 * Runs a one-time translucent overlay guide for the message screen, with two stages that the
 * expanded flag selects. A pending flag stored per account decides whether the guide is due, and
 * it is cleared only when the user dismisses the second stage. The fragment adds a top image and a
 * slider-switch panel to the base layout, then plays the slider's intro animation after a delay.
 * The three layout hooks place the first image, second image and close button relative to that
 * panel. The first close click switches to the expanded stage and re-lays out those views, and the
 * second close click finishes the activity.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.listener.OnBackListener;
import de.selririx.prefs.Preferences;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.SliderSwitchView;

public class MessageGuideFragment extends BaseGuideFragment implements
		OnBackListener, SliderSwitchView.OnSliderChangeListener {
	/**
	 * Reads the same account-scoped key that markMessageGuideShown sets to false, so the guide
	 * counts as pending only until it is dismissed.
	 */
	public static boolean isMessageGuidePending(Context ctx) {
		return Preferences.get(ctx).getAccountBoolean("guide_message");
	}

	public static void markMessageGuideShown(Context ctx) {
		Preferences.get(ctx).setAccountBoolean("guide_message", false);
	}

	public static void showGuide(Activity activity) {
		Bundle args = new Bundle();
		// Asks the translucent host to fade the guide in.
		args.putBoolean("ANIMATION_FADE", true);
		FragmentUtils.<MessageGuideFragment> startTranslucentFragmentClass(
				activity, MessageGuideFragment.class, args);
	}

	// 箭头底部内嵌
	private int arrowBottomPadding;
	private int bottomMargin, indentPadding;
	// 图像顶部距离
	private int topImageHeight;
	private int activePadding;
	private View switchLayout;
	private View hintView;
	private View shaderView;
	private ImageView topImage;

	@Override
	public boolean isInputMethodShowing() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every new instance starts in the collapsed stage, whose arrow points down at the slider
		// panel.
		expanded = false;

		this.topImageHeight = ViewUtils.getDimensionPixelSize(getActivity(),
				R.dimen.action_bar_shadow_height);
		this.arrowBottomPadding = ViewUtils.dpToPx(getActivity(), 12);
		this.activePadding = ViewUtils.getDimensionPixelSize(getActivity(),
				R.dimen.guide_foreground_padding);
		this.indentPadding = ViewUtils.dpToPx(getActivity(), 60);
		this.bottomMargin = ViewUtils.dpToPx(getActivity(), 40);
		// These offsets are swapped between the text's left and right padding as the slider moves:
		// 12dp on one side and 22dp on the other.
		leftOffset = ViewUtils.dpToPxInt(AppContext.getContext(), 12.0f);
		rightOffset = ViewUtils.dpToPxInt(AppContext.getContext(), 22.0f);
	}

	protected TextView backgroundTextView;
	SliderSwitchView sliderSwitch;
	private int leftOffset, rightOffset;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 顶部图标
		topImage = new ImageView(getActivity());
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, topImageHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topImage.setLayoutParams(lp);
			topImage.setImageResource(R.drawable.log_home_bg_top);
			rootLayout.addView(topImage);
		}

		// 过滤切换界面
		switchLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_guide_slider_switch, null);
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			switchLayout.setLayoutParams(lp);
			// The layout hooks anchor views ABOVE this id, so the panel needs an id and must be
			// built before those hooks run.
			switchLayout.setId(R.id.guide_text);

			hintView = switchLayout.findViewById(R.id.hint_filter_layout);
			sliderSwitch = (SliderSwitchView) switchLayout
					.findViewById(R.id.slider_switch);
			// The slider is told to hide the soft keyboard, which fits isInputMethodShowing
			// reporting true.
			sliderSwitch.setNeedHideInput(true);
			backgroundTextView = (TextView) switchLayout
					.findViewById(R.id.slider_switch_text);
			shaderView = switchLayout.findViewById(R.id.slider_shader_layout);

			sliderSwitch.setBackgroundView(backgroundTextView);
			sliderSwitch.setOnSliderChangeListener(this);
			sliderSwitch.setShaderLayout(shaderView);
			rootLayout.addView(switchLayout);
		}

		// Called only after topImage and switchLayout are added, so switchLayout is already set
		// when any code that reads it runs from here.
		super.onViewCreated(view, savedInstanceState);

		// The intro animation waits 1.2 s and is skipped if the fragment is no longer resumed by
		// then, such as after the user has already left.
		sliderSwitch.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isResumed()) {
					// 执行动画
					sliderSwitch.playIntroAnimation();
				}
			}
		}, 1200L);
	}

	@Override
	protected void layoutFirstImage(ImageView firstImage,
			LayoutParams firstImageLayoutParams) {
		// In the collapsed stage the first image is hidden. In the expanded stage it becomes a
		// dark backdrop that fills the space from below the top image down to the slider panel.
		if (!expanded) {
			firstImage.setVisibility(View.GONE);
		} else {
			firstImage.setVisibility(View.VISIBLE);
			firstImage.setBackgroundColor(Color.parseColor("#4a4a4a"));
			firstImageLayoutParams.setMargins(0, topImageHeight, 0, 0);
			firstImageLayoutParams.height = LayoutParams.MATCH_PARENT;
			firstImageLayoutParams.width = LayoutParams.MATCH_PARENT;
			firstImageLayoutParams
					.addRule(RelativeLayout.ABOVE, switchLayout.getId());
		}
	}

	@Override
	protected void layoutSecondImage(ImageView secondImage,
			LayoutParams secondImageLayoutParams) {
		// Collapsed: a down arrow sits centred just above the slider panel, lifted by 12dp of
		// bottom padding. Expanded: an up arrow, padded in from the top left.
		if (!expanded) {
			secondImage.setImageResource(R.drawable.ad_log_home_01_arrow_down);
			secondImage.setPadding(0, 0, 0, arrowBottomPadding);
			secondImageLayoutParams.addRule(RelativeLayout.ABOVE,
					switchLayout.getId());

			secondImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			secondImage.setImageResource(R.drawable.ad_log_home_02_arrow_up);
			secondImage.setPadding(activePadding, indentPadding, 0, 0);
		}
	}

	@Override
	protected void layoutCloseButton(ImageView closeButton,
			LayoutParams closeButtonLayoutParams) {
		// Collapsed: the button sits above the slider panel, 40dp up and shifted right by 60dp of
		// left padding. Expanded: it is centred under the second image.
		if (!expanded) {
			closeButton.setPadding(indentPadding, 0, 0, 0);
			closeButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			closeButtonLayoutParams.addRule(RelativeLayout.ABOVE,
					switchLayout.getId());
			closeButtonLayoutParams.setMargins(0, 0, 0, bottomMargin);
		} else {
			closeButton.setPadding(0, activePadding, 0, 0);
			closeButtonLayoutParams.addRule(RelativeLayout.BELOW,
					secondImage.getId());
			closeButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
	}

	private boolean expanded;

	@Override
	protected void onCloseClick() {
		// First tap: hides the panel while keeping its space (INVISIBLE, not GONE), then builds
		// fresh layout params for each view so that rules from the collapsed stage do not carry
		// over.
		if (!expanded) {
			expanded = true;

			switchLayout.setVisibility(View.INVISIBLE);

			LayoutParams firstImageLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutFirstImage(firstImage, firstImageLayoutParams);
			firstImage.setLayoutParams(firstImageLayoutParams);

			LayoutParams secondImageLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutSecondImage(secondImage, secondImageLayoutParams);
			secondImage.setLayoutParams(secondImageLayoutParams);

			LayoutParams closeButtonLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// This params object is attached before the hook fills it in. The hook changes the
			// same object, so its rules still apply.
			closeButton.setLayoutParams(closeButtonLayoutParams);
			layoutCloseButton(closeButton, closeButtonLayoutParams);
		} else {
			// Second tap: clears the pending flag so the guide does not show again, and closes the
			// host activity.
			markMessageGuideShown(getActivity());
			getActivity().finish();
		}
	}

	@Override
	public boolean isInterceptBack() {
		return true;
	}

	@Override
	public void onSliderReset() {
	}

	@Override
	public void onSliderChanged(boolean isFirstOffset) {
		if (backgroundTextView != null) {
			// Moving to the second position hides the hint and gives 22dp on the left and 12dp on
			// the right. Moving back restores the hint and the 12dp/22dp padding.
			if (!isFirstOffset) {
				if (hintView != null) {
					hintView.setVisibility(View.GONE);
				}
				backgroundTextView.setPadding(rightOffset, 0, leftOffset, 0);
			} else {
				if (hintView != null) {
					hintView.setVisibility(View.VISIBLE);
				}
				backgroundTextView.setPadding(leftOffset, 0, rightOffset, 0);
			}
		}
	}
}

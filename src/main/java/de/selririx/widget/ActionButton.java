/*
 * A FrameLayout that inflates an icon, a text and a progress bar, and shows either the icon or the
 * text. When the finger lifts, it swaps the visible content for the progress bar if loading is
 * enabled. setImageResource switches to icon mode and disables the text view. The enabled flag on
 * each child marks which one is in use, and onTouchEvent hides only the enabled ones.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.utils.ViewUtils;

public class ActionButton extends FrameLayout {

	private ImageView iconView;
	private TextView textView;
	private ProgressBar progressBar;
	private boolean needLoading;
	/**
	 * Both paddings come from gap_big_large. horizontalPadding pads this view, and
	 * backgroundPadding pads the text view once setBackground gives it a background.
	 */
	private int horizontalPadding, backgroundPadding;

	public ActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View child = LayoutInflater.from(context).inflate(
				R.layout.view_action_bar_btn, this);
		iconView = (ImageView) child.findViewById(R.id.icon_iv);
		textView = (TextView) child.findViewById(R.id.text_tv);
		progressBar = (ProgressBar) child.findViewById(R.id.iv_progress);
		// Loading shows by default until setNeedLoading(false) is called.
		needLoading = true;
		backgroundPadding = ViewUtils
				.getDimenPx(context, R.dimen.gap_big_large);
		horizontalPadding = ViewUtils.getDimenPx(context,
				R.dimen.gap_big_large);
		setPadding(horizontalPadding, 0, horizontalPadding, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP changes the views. Within this class, only setImageResource hides the
		// progress bar again.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// 手指抬起时显示Loading
			if (needLoading) {
				progressBar.setVisibility(View.VISIBLE);
				// Child views start enabled, so before setImageResource both icon and text are
				// hidden. After it, only the icon is hidden, because the text view is disabled.
				if (iconView.isEnabled()) {
					iconView.setVisibility(View.INVISIBLE);
				}
				if (textView.isEnabled()) {
					textView.setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			break;
		}
		// Delegates to FrameLayout so click handling still runs after the loading swap.
		return super.onTouchEvent(event);
	}

	/**
	 * 设置图片Res
	 * 
	 * @param resid
	 *            资源ID
	 */
	public void setImageResource(int resid) {
		iconView.setEnabled(true);
		iconView.setImageResource(resid);
		iconView.setVisibility(View.VISIBLE);

		// In icon mode the text is disabled, emptied and GONE. The progress bar becomes INVISIBLE,
		// so it keeps its space in the layout.
		textView.setEnabled(false);
		textView.setText("");
		textView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置TextView.CompoundDrawables
	 * 
	 * @param resid
	 *            资源ID
	 */
	public void setTextDrawable(int resid) {
		textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(resid), null, null, null);
	}

	/**
	 * 设置是否需要Loading
	 * 
	 * @param needLoading
	 *            true 需要， false 不需要
	 */
	public void setNeedLoading(boolean needLoading) {
		this.needLoading = needLoading;
	}

	/**
	 * 设置文字时，背景
	 * 
	 * @param backId
	 *            资源ID
	 */
	public void setBackground(int backId) {
		textView.setBackgroundResource(backId);
		textView.setPadding(backgroundPadding, 0, backgroundPadding, 0);
	}

	public void setTextButtonHeight(int height) {
		// The height is in pixels and is written straight into the text view's existing layout
		// params, so those params must exist, as they do after inflation.
		textView.getLayoutParams().height = height;
		requestLayout();
	}

}

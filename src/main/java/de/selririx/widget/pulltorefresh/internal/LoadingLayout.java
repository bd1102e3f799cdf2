/*
 * Builds a centred row of arrow, small spinner and label with 10 dp padding, and switches it
 * between the pull, release and loading looks. reset shows the arrow unturned and hides the
 * spinner. releaseToRefresh only turns the arrow and changes the label. refreshing and showLoading
 * hide the arrow and show the spinner, and differ only in their label. The constructor ends with
 * reset, so a new layout starts in the pull look.
 */
package de.selririx.widget.pulltorefresh.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selririx.R;

/**
 * Arrow, spinner and label shown above the list while pulling (header) or below it while more is
 * loading (footer).
 */
public class LoadingLayout extends LinearLayout {
	private final ImageView arrowView;
	private final ProgressBar progressView;
	private final TextView labelView;

	public LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 10 dp in pixels, truncated: a density of 1.5 gives 15 px.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.pulltorefresh_down_arrow);
		progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		labelView = new TextView(context);
		labelView.setPadding(padding, 0, 0, 0);
		addView(arrowView);
		addView(progressView);
		addView(labelView);
		reset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A gone footer row must take no height inside the list.
		if (getVisibility() == GONE) {
			setMeasuredDimension(0, 0);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void reset() {
		arrowView.setVisibility(VISIBLE);
		arrowView.setRotation(0);
		progressView.setVisibility(GONE);
		labelView.setText(R.string.pull_to_refresh_pull_label);
	}

	public void releaseToRefresh() {
		// Visibility is left as it is, so the arrow shows only if reset ran after the last
		// refreshing call.
		arrowView.setRotation(180);
		labelView.setText(R.string.pull_to_refresh_release_label);
	}

	public void refreshing() {
		arrowView.setVisibility(GONE);
		progressView.setVisibility(VISIBLE);
		labelView.setText(R.string.pull_to_refresh_refreshing_label);
	}

	public void showLoading() {
		refreshing();
		labelView.setText(R.string.loading);
	}

	public void setRefreshingLabel(CharSequence label) {
		labelView.setText(label);
	}
}

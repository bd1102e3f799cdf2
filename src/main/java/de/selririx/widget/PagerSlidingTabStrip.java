/*
 * setViewPager builds one equal-width TextView per adapter page inside a LinearLayout that fills
 * the scroll view, and a click on a tab moves the pager to that tab's page. The pager's
 * page-change listener is replaced by a forwarder bound to this strip, and a listener given to
 * setOnPageChangeListener is only stored in delegatePageListener. onDraw places the indicator from
 * currentPosition and currentPositionOffset. scrollToChild scrolls to a tab's left edge plus an
 * offset.
 */
package de.selririx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles over a ViewPager with an indicator line under the current one; tapping a
 * title opens its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	int currentPosition;
	float currentPositionOffset;
	ViewGroup tabsContainer;
	ViewPager pager;
	ViewPager.OnPageChangeListener delegatePageListener;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, so without this the indicator would never be
		// painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(0xff4cb0f9);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageChangeForwarder(this));
		tabsContainer.removeAllViews();
		// The pager must already have its adapter, or getAdapter() is null here. Tabs are rebuilt
		// from scratch on each call.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	void scrollToChild(int position, int offset) {
		// A position past the last tab is ignored.
		if (tabsContainer.getChildCount() > position) {
			scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			float left = tab.getLeft(), right = tab.getRight();
			if (next != null) {
				// The indicator slides toward the next tab by the page offset: tab 0..100, next
				// tab 100..200 and offset 0.5 give an indicator from 50 to 150.
				left += (next.getLeft() - left) * currentPositionOffset;
				right += (next.getRight() - right) * currentPositionOffset;
			}
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
		}
	}
}

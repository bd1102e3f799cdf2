/*
 * A ViewPager whose swiping can be switched off. While disableTouch is set, both touch hooks
 * return false without reaching ViewPager, so the pager neither takes a drag from its pages nor
 * consumes one, yet setCurrentItem still changes pages.
 */
package de.selririx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages can be changed only in code while touch is disabled.
 */
public class HolderViewPager extends ViewPager {
	private boolean disableTouch;

	public HolderViewPager(Context context) {
		super(context);
	}

	public HolderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisableTouch(boolean disableTouch) {
		this.disableTouch = disableTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !disableTouch && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !disableTouch && super.onTouchEvent(event);
	}
}

/*
 * A RelativeLayout that reports its size changes and the touch events it receives to optional
 * listeners. onSizeChanged runs the base handling first and then forwards the new and old sizes.
 * dispatchTouchEvent passes each event to its listener before normal dispatch and leaves the
 * result to the base class.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import de.selririx.listener.OnSizeChangedListener;

public class SizeObservingRelativeLayout extends RelativeLayout {	

	public SizeObservingRelativeLayout(Context context) {
		super(context);
	}

	public SizeObservingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SizeObservingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener gets the new and old width and height only after RelativeLayout has handled
		// the change; with no listener set nothing more happens.
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	private OnSizeChangedListener sizeChangedListener;

	/**
	 * Sees every touch event before normal dispatch.
	 */
	public interface MotionEventActionChangeListener {
		void onMotionEventActionChange(MotionEvent event);
	}

	private MotionEventActionChangeListener motionEventActionChangeListener;

	/**
	 * the onSizeChangedListener to set
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.sizeChangedListener = onSizeChangedListener;
	}

	/**
	 * @return the onSizeChangedListener
	 */
	public OnSizeChangedListener getOnSizeChangedListener() {
		return sizeChangedListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener only observes: it cannot consume the event, since super.dispatchTouchEvent
		// runs either way and its result is returned.
		if (motionEventActionChangeListener != null) {
			motionEventActionChangeListener.onMotionEventActionChange(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * set the motionEventActionChangeListener
	 */
	public void setMotionEventActionChangeListener(MotionEventActionChangeListener listener) {
		motionEventActionChangeListener = listener;
	}
}

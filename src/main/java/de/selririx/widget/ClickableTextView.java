/*
 * Sends touches through a GestureDetector while a double-click listener is set, so the listener
 * hears single and double taps apart; without one, the view handles touches as a plain TextView.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import de.selririx.listener.OnDoubleClickListener;

/**
 * TextView telling single taps from double taps.
 */
public class ClickableTextView extends TextView {
	private OnDoubleClickListener doubleClickListener;
	private final GestureDetector detector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true only with a listener makes the detector follow the rest of
					// the gesture.
					return doubleClickListener != null;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					doubleClickListener.onSingleClick();
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					doubleClickListener.onDoubleClick();
					return true;
				}
			});

	public ClickableTextView(Context context) {
		super(context);
	}

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		doubleClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector consumes an event, the TextView's own handling does not run for it.
		return (doubleClickListener != null && detector.onTouchEvent(event)) || super.onTouchEvent(event);
	}
}

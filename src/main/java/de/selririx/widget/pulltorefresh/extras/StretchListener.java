package de.selririx.widget.pulltorefresh.extras;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Receives the stretch that StretchHelper computes from a downward drag.
 */
public interface StretchListener {
	boolean canStretch();

	boolean onStretchTouch(MotionEvent event);

	void onStretch(float alpha, RelativeLayout.LayoutParams params, Matrix matrix);
}

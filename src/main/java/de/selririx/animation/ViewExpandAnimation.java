/*
 * Animates a view's height inside a LinearLayout from baseHeight toward baseHeight plus or minus
 * expandDelta. The view fades in while it grows and fades out while it shrinks. Each frame writes
 * the new height into the view's own LayoutParams and calls requestLayout so the parent measures
 * it again.
 */
package de.selririx.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewExpandAnimation extends Animation {

	private View expandView ;
	private LinearLayout.LayoutParams layoutParams;
	private int expandDelta;
	private int baseHeight;
	private boolean expanding;

	public ViewExpandAnimation(View expandView, int baseHeight, int expandDelta, boolean expanding) {
		this.expandView = expandView;
		// The cast throws ClassCastException unless the view holds LinearLayout params; this one
		// object is changed on every frame.
		this.layoutParams = (LinearLayout.LayoutParams) expandView.getLayoutParams();
		this.baseHeight = baseHeight;
		this.expandDelta = expandDelta;
		this.expanding = expanding;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if(interpolatedTime<1.0f){
			if(expanding){
				// Example: base 100, delta 50, time 0.5 gives a height of 125.
				layoutParams.height = (int) (baseHeight + expandDelta*interpolatedTime);
				t.setAlpha(interpolatedTime);
			}else{
				layoutParams.height = (int) (baseHeight - expandDelta*interpolatedTime);
				t.setAlpha(1.0f - interpolatedTime);
			}
			expandView.requestLayout();
		}else{
			// The final frame sets the exact end height, so the int cast cannot leave it short.
			if(expanding){
				layoutParams.height = baseHeight + expandDelta;
				t.setAlpha(1.0f);
			}else{
				layoutParams.height = baseHeight - expandDelta;
				t.setAlpha(0.0f);
			}
			expandView.requestLayout();
		}
	}
	
}

/*
 * Animates a view's width inside a LinearLayout between baseWidth and baseWidth plus or minus
 * expandDelta, without changing alpha. Each frame writes the width into the view's LayoutParams
 * and calls requestLayout.
 */
package de.selririx.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewHorizontalExpandAnimation extends Animation {

	private View expandView ;
	private LinearLayout.LayoutParams layoutParams;
	private int expandDelta;
	private int baseWidth;
	private boolean expanding;

	public ViewHorizontalExpandAnimation(View expandView, int baseWidth, int expandDelta, boolean expanding) {
		this.expandView = expandView;
		this.layoutParams = (LinearLayout.LayoutParams) expandView.getLayoutParams();
		this.baseWidth = baseWidth;
		this.expandDelta = expandDelta;
		this.expanding = expanding;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if(interpolatedTime<1.0f){
			if(expanding){
				layoutParams.width = (int) (baseWidth + expandDelta*interpolatedTime);
			}else{
				// Shrinking example: base 200, delta 80, time 0.25 gives 180; the final frame then
				// sets exactly 120.
				layoutParams.width = (int) (baseWidth - expandDelta*interpolatedTime);
			}
			expandView.requestLayout();
		}else{
			if(expanding){
				layoutParams.width = baseWidth + expandDelta;
			}else{
				layoutParams.width = baseWidth - expandDelta;
			}
			expandView.requestLayout();
		}
	}
	
}

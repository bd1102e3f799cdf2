/*
 * View that plays its background as a frame animation: the background must be an
 * AnimationDrawable, or the cast throws on attach, and it is started when attached to a window and
 * stopped when detached.
 */
package de.selririx.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

public class WyAutoAnimationView extends View {

    public WyAutoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WyAutoAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        ((AnimationDrawable) getBackground()).start();
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        ((AnimationDrawable) getBackground()).stop();
        super.onDetachedFromWindow();
    }

}

package de.selririx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The background comes from getDrawable(), called in the constructor. An override therefore runs
 * before its subclass's fields are initialised.
 */
public class WyLoadingSpinner extends WyAutoAnimationView {

    public WyLoadingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    public WyLoadingSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundDrawable(getDrawable());
    }

    protected Drawable getDrawable() {
        return null;
    }

    /**
     * The measure specs are ignored. A 48x48 background yields 48x48 even in a match_parent slot,
     * so getDrawable() must not return null.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //In case the Spinner is included in parent views without explicit sizing this makes sure the content fits
        setMeasuredDimension(getBackground().getIntrinsicWidth(), getBackground().getIntrinsicHeight());
    }
}

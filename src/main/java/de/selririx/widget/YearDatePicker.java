/*
 * A DatePicker that hides two of its inner fields as soon as it is built, leaving only the
 * remaining field visible.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class YearDatePicker extends DatePicker {


    public YearDatePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        hideExtraFields(context);
    }

    public YearDatePicker(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);
        hideExtraFields(context);
    }

    /**
     * Follows a fixed path through the view tree, first child then its first child, and hides the
     * children at index 2 and 1 of that group.
     */
    private void hideExtraFields(final Context context) {
        ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(GONE);
        ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(GONE);
    }



}

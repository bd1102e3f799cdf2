/*
 * Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview, not served by any
 * registry): a plain ListView with the constructors the app uses; rows do not swipe.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

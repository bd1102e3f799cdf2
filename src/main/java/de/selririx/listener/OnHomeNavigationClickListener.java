/*
 * Single navigation click callback, handed the View that was clicked.
 */
package de.selririx.listener;

import android.view.View;

public interface OnHomeNavigationClickListener {
    void onNavigationClick(View view);
}

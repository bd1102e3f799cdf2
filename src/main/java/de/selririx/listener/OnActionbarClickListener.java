/*
 * Single click callback, handed the View that was clicked in the action bar.
 */
package de.selririx.listener;

import android.view.View;

public interface OnActionbarClickListener {
    void onActionbarClick(View view);
}

/*
 * Generic row click and long-click callbacks carrying the view, typed row data and position.
 */
package de.selririx.listener;

import android.view.View;

public interface OnRowAdapterClickListener<T> {

    void onRowClick(View view, T data, int position);

    void onRowLongClick(View view, T data, int position);
}

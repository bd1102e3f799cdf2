/*
 * Holds the single title text view of a one-line row.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class SingleTextHolder {
  public TextView titleView;
}

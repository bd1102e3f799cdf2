/*
 * Holds one row's title, subtitle and time text plus divider and action views; all fields are
 * public.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.TextView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class TitleActionHolder {
  public TextView titleView;
  public TextView subtitleView;
  public TextView timeView;
  public View dividerView;
  public View actionView;
}

/*
 * Holds one row's image plus title, subtitle, time and count text views; all fields are public and
 * start null.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class ImageCountHolder {
  public WyImageView imageView;
  public TextView titleView;
  public TextView subtitleView;
  public TextView timeView;
  public TextView countView;
}

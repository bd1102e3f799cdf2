/*
 * Holds one row's image, mark image and title, subtitle and time text views; the fields are
 * package-private.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class MarkedImageHolder {
  WyImageView imageView;
  MarkImageView markView;
  TextView titleView;
  TextView subtitleView;
  TextView timeView;

}

/*
 * Holds one row's mark image, plain icon, title, subtitle and time text and a divider view; it
 * contains no behaviour.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.selririx.widget.MarkImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class MarkedImageInfoHolder {

  MarkImageView markView;
  ImageView iconView;
  TextView titleView;
  TextView subtitleView;
  TextView timeView;
  View dividerView;
}

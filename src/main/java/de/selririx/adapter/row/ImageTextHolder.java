/*
 * Holds one row's icon and thumbnail images and four text views: title, summary, subtitle and
 * detail.
 */
package de.selririx.adapter.row;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class ImageTextHolder {
  ImageView iconView;
  ImageView thumbView;
  TextView titleView;
  TextView summaryView;
  TextView subtitleView;
  TextView detailView;
}

/*
 * Holds one row's container, mark image, icon, title, subtitle and time text, progress bar and
 * status text. All fields are package-private and null until they are assigned.
 */
package de.selririx.adapter.row;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selririx.widget.MarkImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class ProgressMarkHolder {
  ViewGroup container;
  MarkImageView markView;
  ImageView iconView;
  TextView titleView;
  TextView subtitleView;
  TextView timeView;
  ProgressBar progressBar;
  TextView statusView;
}

/*
 * Holds one row's image, mark, name, time, title and status text, a progress bar and a container.
 * The container is typed as ViewGroup, so callers can add or remove child views through it.
 */
package de.selririx.adapter.row;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class ProgressImageHolder {
  WyImageView imageView;
  TextView nameView;
  TextView timeView;
  MarkImageView markView;
  TextView titleView;
  ProgressBar progressBar;
  TextView statusView;
  ViewGroup container;
}

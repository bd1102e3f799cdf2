package de.selririx.adapter.row;

import android.view.View;
import android.widget.TextView;

import de.selririx.widget.GifMovieImageView;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class GifImageHolder {
  /**
   * Holds both a static image view and a GIF view; every field is null until assigned.
   */
  WyImageView imageView;
  GifMovieImageView gifView;
  TextView titleView;
  TextView timeView;
  View separatorView;
  public MarkImageView markView;
  View dividerView;
}

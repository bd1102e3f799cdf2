/*
 * Holds one row's divider, container and three arrays of separator, image and progress views;
 * there is no logic.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class GalleryHolder {
  /**
   * Each array is null until assigned and has the length of the array its creator supplies.
   */
  public View[] separatorViews;
  public View dividerView;
  public LinearLayout container;
  public WyImageView[] imageViews;
  public ProgressBar[] progressBars;
}

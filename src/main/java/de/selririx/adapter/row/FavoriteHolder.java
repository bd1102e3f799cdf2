/*
 * Holds one row's icon, favourite icon, title, time, divider, action, footer and container views,
 * plus an array of image views.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.selririx.widget.FavIconView;
import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class FavoriteHolder {
  WyImageView iconView;
  FavIconView favIconView;
  TextView titleView;
  TextView timeView;
  View dividerView;
  View actionView;
  LinearLayout container;
  /**
   * Null until assigned; its length is whatever array the filling code creates.
   */
  WyImageView[] imageViews;
  View footerView;
}

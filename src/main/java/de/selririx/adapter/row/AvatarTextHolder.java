/*
 * Holds one row's title, subtitle, avatar and divider views; the fields are null until a caller
 * assigns them.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.TextView;

import de.selririx.widget.CircleImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class AvatarTextHolder {
  public TextView titleView;
  public TextView subtitleView;
  public CircleImageView avatarView;
  public View dividerView;
}

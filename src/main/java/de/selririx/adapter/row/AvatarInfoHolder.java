/*
 * Plain holder for one row's avatar, name, time and content views plus a divider typed as a bare
 * View.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.TextView;

import de.selririx.widget.CircleImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class AvatarInfoHolder {
  public CircleImageView avatarView;
  public TextView nameView;
  public TextView timeView;
  public TextView contentView;
  public View dividerView;
}

/*
 * Holds the avatar, name, time and content views of one row; it has no logic of its own.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

import de.selririx.widget.CircleImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class AvatarNameHolder {
  public CircleImageView avatarView;
  public TextView nameView;
  public TextView timeView;
  public TextView contentView;
}

/*
 * Plain holder for the avatar, name, time, image and content views of one list row; every field
 * stays null until assigned.
 */
package de.selririx.adapter.row;

import android.widget.TextView;

import de.selririx.widget.CircleImageView;
import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class AvatarImageHolder {
  public CircleImageView avatarView;
  public TextView nameView;
  public TextView timeView;
  public WyImageView imageView;
  public TextView contentView;
}

/*
 * Holds one row's still and GIF image views, count and time text, a resend view, an avatar mark
 * and an image container. Only avatarView is public, but the class itself is package-private.
 */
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
  WyImageView imageView;
  GifMovieImageView gifImageView;
  TextView whisperCountView;
  TextView timeTextView;
  View resendView;
  public MarkImageView avatarView;
  View imageContainer;
}

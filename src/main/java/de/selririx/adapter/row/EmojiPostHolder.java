/*
 * Holds one post row's views: two emoji-capable text views for content and quote, name and time
 * text, left and right marks, an image and a frame container. Fields are package-private and start
 * null.
 */
package de.selririx.adapter.row;

import android.widget.FrameLayout;
import android.widget.TextView;

import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;
import de.selririx.widget.emojicon.EmojiconTextView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class EmojiPostHolder {
  EmojiconTextView contentView;
  TextView nameView;
  TextView timeView;
  MarkImageView leftMarkView;
  MarkImageView rightMarkView;

  WyImageView imageView;
  FrameLayout containerView;
  EmojiconTextView quoteView;

}

/*
 * Holds one row's emoji-capable content text, time, left and right mark images, an image, a frame
 * container and a nested ListView. All fields have default access, so only code in
 * de.selririx.adapter.row can set them.
 */
package de.selririx.adapter.row;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;
import de.selririx.widget.emojicon.EmojiconTextView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class EmojiListHolder {
  EmojiconTextView contentView;
  TextView timeView;
  MarkImageView leftMarkView;
  MarkImageView rightMarkView;

  WyImageView imageView;
  FrameLayout containerView;
  ListView listView;

}

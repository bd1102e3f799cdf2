/*
 * Holds one row's avatar mark, tip icon, count, time and content text views and the content
 * container view.
 */
package de.selririx.adapter.row;

import android.view.View;
import android.widget.TextView;

import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

/**
 * @Package de.selririx.adapter.row
 *
 */
class MarkedInfoHolder {
  MarkImageView avatarView;
  WyImageView tipIconView;
  TextView whisperCountView;
  TextView timeTextView;
  TextView contentTextView;
  View contentContainer;
}

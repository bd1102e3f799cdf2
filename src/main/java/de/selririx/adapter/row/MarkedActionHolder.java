/*
 * Holds the six views that MarkedInfoHolder declares plus send-state, resend and sending-progress
 * views. The two classes are unrelated types, so neither can be used where the other is expected.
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
class MarkedActionHolder {
  MarkImageView avatarView;
  WyImageView tipIconView;
  TextView whisperCountView;
  TextView timeTextView;
  TextView contentTextView;
  View contentContainer;
  View sendStateView;
  View resendView;
  View sendingProgressView;
}

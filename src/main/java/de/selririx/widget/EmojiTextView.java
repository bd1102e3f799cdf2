/*
 * Gives EmojiconTextView this package's name, passing both constructors straight through without
 * adding behaviour.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.selririx.widget.emojicon.EmojiconTextView;

/**
 * Title text with emoji shown as images.
 */
public class EmojiTextView extends EmojiconTextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

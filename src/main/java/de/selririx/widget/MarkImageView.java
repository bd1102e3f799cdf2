/*
 * Adds no behaviour to its parent class; each of the three constructors passes its arguments
 * straight to the matching parent constructor.
 */
package de.selririx.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar shown next to chat messages.
 */
public class MarkImageView extends CircleImageView {

	public MarkImageView(Context context) {
		super(context);
	}

	public MarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

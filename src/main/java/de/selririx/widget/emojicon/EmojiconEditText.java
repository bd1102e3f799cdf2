/*
 * Editor that reapplies emoji image spans to its whole text after every change, sized to the
 * current text size in pixels.
 */
package de.selririx.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText showing typed or inserted emoji as the app's emoji images.
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (getText() != null) {
			// Adding spans leaves the characters unchanged, so this does not call onTextChanged
			// again.
			EmojiconHandler.addEmojis(getContext(), getText(), (int) getTextSize());
		}
	}
}

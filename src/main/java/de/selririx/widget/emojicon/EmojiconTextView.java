/*
 * setText copies any text into a new spannable, with null becoming empty. It adds emoji image
 * spans sized to the text size before handing the text to TextView.
 */
package de.selririx.widget.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView showing emoji as the app's emoji images.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		EmojiconHandler.addEmojis(getContext(), builder, (int) getTextSize());
		super.setText(builder, type);
	}
}

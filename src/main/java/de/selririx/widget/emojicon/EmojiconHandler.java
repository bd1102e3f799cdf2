package de.selririx.widget.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * Shows the emoji of a text as the app's emoji images.
 */
public class EmojiconHandler {

	/**
	 * Puts an image span of size px over each emoji that has an emoji_&lt;code point&gt; drawable.
	 */
	public static void addEmojis(Context context, Spannable text, int size) {
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			text.removeSpan(span);
		}
		for (int i = 0; i < text.length(); ) {
			int codePoint = Character.codePointAt(text, i);
			int count = Character.charCount(codePoint);
			boolean emoji = codePoint >= 0x1f000 || (codePoint >= 0x2700 && codePoint < 0x2800);
			int id = !emoji ? 0 : context.getResources().getIdentifier(
					"emoji_" + Integer.toHexString(codePoint), "drawable", context.getPackageName());
			if (id != 0) {
				Drawable drawable = context.getResources().getDrawable(id);
				drawable.setBounds(0, 0, size, size);
				text.setSpan(new ImageSpan(drawable), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += count;
		}
	}

	/**
	 * The text cut to at most maxLength chars without splitting an emoji.
	 */
	public static String truncate(Context context, String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		int end = Math.max(maxLength, 0);
		if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(0, end);
	}
}

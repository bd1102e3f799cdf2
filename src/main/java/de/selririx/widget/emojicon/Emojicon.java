package de.selririx.widget.emojicon;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.model.ImageInfo;

import java.io.IOException;

/**
 * One cell of the emotion panel: a text emoji, the back key, or an image emotion of a package
 * (image, thumb, text).
 */
public class Emojicon {
	/**
	 * The text emoji that have an image (drawable emoji_&lt;code point&gt;).
	 */
	public static final int[] TEXT_EMOJIS = {0x1f604, 0x1f60a, 0x1f601, 0x1f602, 0x1f606, 0x1f609,
			0x1f60b, 0x1f60c, 0x1f60d, 0x1f60e, 0x1f60f, 0x1f612, 0x1f613, 0x1f614, 0x1f618, 0x1f61d,
			0x1f621, 0x1f622, 0x1f62a, 0x1f62b, 0x1f62d, 0x1f630, 0x1f631, 0x1f632, 0x1f633, 0x1f637,
			0x1f648, 0x1f649, 0x1f64a, 0x1f47b, 0x1f47f, 0x1f48b, 0x1f494, 0x2764, 0x2728, 0x1f44c,
			0x1f44d, 0x1f44e, 0x1f64f, 0x270c};

	private String emoji;
	private int icon;
	private ImageInfo image;
	private ImageInfo thumb;
	private String text;

	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon emojicon = new Emojicon();
		emojicon.emoji = new String(Character.toChars(codePoint));
		return emojicon;
	}

	public static Emojicon backKey(int icon) {
		Emojicon emojicon = new Emojicon();
		emojicon.icon = icon;
		return emojicon;
	}

	/**
	 * Reads one emotion object; null for JSON null or an empty object.
	 */
	public static Emojicon parse(JsonParser jp) throws IOException {
		Emojicon emojicon = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
			return null;
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			if (fieldname == null)
				continue;
			if (emojicon == null)
				emojicon = new Emojicon();
			jp.nextToken();
			if ("image".equals(fieldname)) {
				emojicon.image = ImageInfo.parse(jp);
			} else if ("thumb".equals(fieldname)) {
				emojicon.thumb = ImageInfo.parse(jp);
			} else if ("text".equals(fieldname)) {
				emojicon.text = jp.getText();
			} else {
				jp.skipChildren();
			}
		}
		return emojicon;
	}

	public String getEmoji() {
		return emoji;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isBackKey() {
		return icon != 0;
	}

	public ImageInfo getImage() {
		return image;
	}

	public ImageInfo getThumb() {
		return thumb;
	}

	public String getText() {
		return text;
	}
}

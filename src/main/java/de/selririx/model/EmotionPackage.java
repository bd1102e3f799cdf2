/*
 * Streams one emotion package out of a Jackson token stream into a bean with id, title, size, a
 * cover image, a list of Emojicon entries and an unlock flag. The static parse walks the object's
 * fields once, hands the cover to ImageInfo.parse and each array element to Emojicon.parse, and
 * skips any field it does not know. The accessors then expose the parsed values unchanged.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.widget.emojicon.Emojicon;

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class EmotionPackage {

	private String id;
	private long size;
	private String title;
	private ImageInfo cover;
	private List<Emojicon> emotions;
	private boolean unlock;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ImageInfo getCover() {
		return cover;
	}

	public void setCover(ImageInfo cover) {
		this.cover = cover;
	}

	/**
	 * Expects the parser on the object's START_OBJECT, or on VALUE_NULL, which yields null. The
	 * instance is made only when the first named field is seen, so an empty object {} also yields
	 * null. Returns with the parser on the matching END_OBJECT.
	 */
	public static EmotionPackage parse(JsonParser jp) throws IOException {
		EmotionPackage emotionPackage = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
			return emotionPackage;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			// Tokens with no associated field name are passed over.
			if (fieldname == null)
				continue;
			if (emotionPackage == null)
				emotionPackage = new EmotionPackage();

			if ("id".equals(fieldname)) {
				jp.nextToken();
				emotionPackage.id = jp.getText();
			} else if ("title".equals(fieldname)) {
				jp.nextToken();
				emotionPackage.title = jp.getText();
			} else if ("size".equals(fieldname)) {
				jp.nextToken();
				emotionPackage.size = jp.getLongValue();
			} else if ("cover".equals(fieldname)) {
				jp.nextToken();
				emotionPackage.cover = ImageInfo.parse(jp);
			} else if ("emotions".equals(fieldname)) {
				// Steps onto the array start; each later nextToken puts the parser on one element,
				// which Emojicon.parse must fully consume before the loop advances.
				jp.nextToken();
				List<Emojicon> list = new ArrayList<Emojicon>();
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					Emojicon emojicon = Emojicon.parse(jp);
					// Elements that parse to null are dropped, so the list can be shorter than the
					// JSON array.
					if (emojicon != null)
						list.add(emojicon);
				}
				emotionPackage.emotions = list;
			} else if ("unlock".equals(fieldname)) {
				jp.nextToken();
				emotionPackage.unlock = jp.getBooleanValue();
			} else {
				// An unknown field reaches here twice, once on its name and once on its value;
				// skipChildren jumps over an object or array value and does nothing for a scalar.
				jp.skipChildren();
			}
		}
		return emotionPackage;
	}

	public List<Emojicon> getEmotions() {
		return emotions;
	}

	public void setEmotions(List<Emojicon> emojicons) {
		this.emotions = emojicons;
	}

	public boolean isUnlock() {
		return unlock;
	}

	public void setUnlock(boolean unlock) {
		this.unlock = unlock;
	}

}

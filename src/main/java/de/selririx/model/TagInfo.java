package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * A tag {id, name}, kept in the TagStore by id.
 */
public class TagInfo {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Called with the parser on START_OBJECT or VALUE_NULL; returns null for null or an empty object.
	 */
	public static TagInfo parseFromJson(JsonParser jp) throws IOException {
		TagInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return info;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}
			if (info == null) {
				info = new TagInfo();
			}
			if ("id".equals(fieldName)) {
				jp.nextToken();
				info.id = jp.getValueAsString();
			} else if ("name".equals(fieldName)) {
				jp.nextToken();
				info.name = jp.getValueAsString();
			} else {
				jp.skipChildren();
			}
		}
		return info;
	}
}

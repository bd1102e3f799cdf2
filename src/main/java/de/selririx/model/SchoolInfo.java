package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.utils.JSONUtil;

import java.io.IOException;
import java.io.Serializable;

/**
 * A school, academy (college) or senior school: {id, name}. "all" marks the pseudo entry that
 * stands for every school.
 */
public class SchoolInfo implements Serializable {

	private String id;
	private String name;
	private boolean all;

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

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public void markAll() {
		all = true;
	}

	/**
	 * Called with the parser on START_OBJECT or VALUE_NULL; returns null for null or an empty object.
	 */
	public static SchoolInfo parseFromJson(JsonParser jp) throws IOException {
		SchoolInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return info;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}
			if (info == null) {
				info = new SchoolInfo();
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

	/**
	 * Returns null for a missing or null node.
	 */
	public static SchoolInfo fromJsonNode(JsonNode node) {
		if (node == null || node.isNull()) {
			return null;
		}
		SchoolInfo info = new SchoolInfo();
		info.id = JSONUtil.getString(node, "id");
		info.name = JSONUtil.getString(node, "name");
		return info;
	}
}

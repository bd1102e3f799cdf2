/*
 * Each reader goes through field, which folds a null node, an absent key and a JSON null into one
 * Java null. The typed readers then only pick their default value.
 */
package de.selririx.utils;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Reads one field of a JSON object; a missing or null field gives null, false or 0.
 */
public class JSONUtil {

	private static JsonNode field(JsonNode node, String key) {
		JsonNode value = node == null ? null : node.get(key);
		// A JSON null arrives as a NullNode and not as Java null, so it needs its own check.
		return value == null || value.isNull() ? null : value;
	}

	public static String getString(JsonNode node, String key) {
		JsonNode value = field(node, key);
		// asText also renders numbers as text, e.g. 5 becomes "5".
		return value == null ? null : value.asText();
	}

	public static boolean getBoolean(JsonNode node, String key) {
		JsonNode value = field(node, key);
		return value != null && value.asBoolean();
	}

	public static int getInt(JsonNode node, String key) {
		JsonNode value = field(node, key);
		// asInt converts numeric text, e.g. "12" gives 12; text that is not a number gives 0.
		return value == null ? 0 : value.asInt();
	}

	public static long getLong(JsonNode node, String key) {
		JsonNode value = field(node, key);
		return value == null ? 0 : value.asLong();
	}
}

/*
 * Holds one city entry (id, area id, area name, parent id) and builds it from a Jackson streaming
 * parser. Province.parse calls parse once for each element of its subAreas array.
 */
package de.selririx.utils.country;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public class City {
	private String id;
	private String areaId;
	private String areaName;
	private String parentId;

	/**
	 * Parses current content
	 * 
	 * @return contents
	 */
	public static City parse(JsonParser jp) throws java.io.IOException {
		City rv = null;
		// A JSON null value yields a null City without reading further.
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return rv;
		}
		// The City is created on the first named token, so an empty object {} returns null.
		// Unknown fields go to skipChildren, which jumps past a nested object or array value.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String name = jp.getCurrentName();
			if (name == null) {
				continue;
			}
			if (rv == null) {
				rv = new City();
			}
			if ("id".equals(name)) {
				// nextToken steps from the field name onto its value, and getText returns that
				// value as text, so numeric ids also arrive as strings.
				jp.nextToken();
				rv.id = jp.getText();
			} else if ("areaId".equals(name)) {
				jp.nextToken();
				rv.areaId = jp.getText();
			} else if ("areaName".equals(name)) {
				jp.nextToken();
				rv.areaName = jp.getText();
			} else if ("parentId".equals(name)) {
				jp.nextToken();
				rv.parentId = jp.getText();
			} else {
				jp.skipChildren();
			}
		}

		return rv;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		// Returns the area name, so list widgets show it; this is null if areaName was never read.
		return areaName;
	}

}

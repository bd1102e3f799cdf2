/*
 * Holds one province with its cities and builds it from a Jackson streaming parser. The subAreas
 * array is handed element by element to City.parse, and equals compares provinces by id.
 */
package de.selririx.utils.country;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份实体类
 */
public class Province {

	private String id;
	private String areaId;
	private String areaName;
	private List<City> subAreas;

	/**
	 * Parses current content
	 * 
	 * @return contents
	 */
	public static Province parse(JsonParser jp) throws java.io.IOException {
		Province rv = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return rv;
		}
		// As in City.parse, the object is created lazily, so an empty JSON object returns null
		// rather than an empty Province.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String name = jp.getCurrentName();
			if (name == null) {
				continue;
			}
			if (rv == null) {
				rv = new Province();
			}
			if ("id".equals(name)) {
				jp.nextToken();
				rv.id = jp.getText();
			} else if ("areaId".equals(name)) {
				jp.nextToken();
				rv.areaId = jp.getText();
			} else if ("areaName".equals(name)) {
				jp.nextToken();
				rv.areaName = jp.getText();
			} else if ("subAreas".equals(name)) {
				// Moves onto the array's START_ARRAY. Each inner nextToken lands on one element,
				// and City.parse consumes it through END_OBJECT. A JSON null element adds a null
				// entry to subAreas.
				jp.nextToken();
				rv.subAreas = new ArrayList<City>();
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					City c = City.parse(jp);
					rv.subAreas.add(c);
				}
			} else {
				jp.skipChildren();
			}
		}

		return rv;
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

	public List<City> getSubAreas() {
		return subAreas;
	}

	public void setSubAreas(List<City> subAreas) {
		this.subAreas = subAreas;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return areaName;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Province) {

			Province p = (Province) o;

			// Ids are compared with String.equals, so this province's id must be set. Objects that
			// are not a Province fall back to identity comparison.
			return getId().equals(p.getId());
		} else {
			return super.equals(o);
		}
	}

}

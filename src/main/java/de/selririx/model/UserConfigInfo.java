package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * The current user's profile data from user/info/profile/v2: the user plus the flags the app keys
 * its guides and headers on. Stored as JSON in preferences through toJson/fromJson.
 */
public class UserConfigInfo {

	private UserInfo user;
	private int photoCount;
	private boolean emptyIdentification;
	private boolean showSchoolFilter;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public boolean isEmptyIdentification() {
		return emptyIdentification;
	}

	public void setEmptyIdentification(boolean emptyIdentification) {
		this.emptyIdentification = emptyIdentification;
	}

	public boolean isShowSchoolFilter() {
		return showSchoolFilter;
	}

	public void setShowSchoolFilter(boolean showSchoolFilter) {
		this.showSchoolFilter = showSchoolFilter;
	}

	/**
	 * Called with the parser on the data START_OBJECT or VALUE_NULL; returns null for null.
	 */
	public static UserConfigInfo fromParser(JsonParser jp) throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return null;
		}
		UserConfigInfo config = new UserConfigInfo();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}
			if ("user".equals(fieldName)) {
				jp.nextToken();
				config.user = UserInfo.parseUserInfo(jp);
			} else if ("photoCount".equals(fieldName)) {
				jp.nextToken();
				config.photoCount = jp.getValueAsInt();
			} else if ("emptyIdentification".equals(fieldName)) {
				jp.nextToken();
				config.emptyIdentification = jp.getValueAsBoolean();
			} else if ("showSchoolFilter".equals(fieldName)) {
				jp.nextToken();
				config.showSchoolFilter = jp.getValueAsBoolean();
			} else {
				jp.skipChildren();
			}
		}
		return config;
	}

	/**
	 * Returns null on any failure.
	 */
	public static UserConfigInfo fromJson(String json) {
		try {
			return UserInfo.getMapper().readValue(json, UserConfigInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null on any failure.
	 */
	public static String toJson(UserConfigInfo config) {
		try {
			return UserInfo.getMapper().writeValueAsString(config);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

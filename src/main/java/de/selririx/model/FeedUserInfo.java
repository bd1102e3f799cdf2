/*
 * Pairs a UserInfo with a distance and reads both from a Jackson token stream. The static parse
 * builds the instance lazily on the first named field, delegates the user object to
 * UserInfo.parseUserInfo and skips unknown fields.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

public class FeedUserInfo {

	private double distance;

	private UserInfo user;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * Returns null for a JSON null, and also for an empty object, since no named field ever
	 * triggers creation.
	 */
	public static FeedUserInfo parse(JsonParser jp) throws IOException {
		FeedUserInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
			return info;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			if (fieldname == null)
				continue;
			if (info == null)
				info = new FeedUserInfo();

			if ("user".equals(fieldname)) {
				// A JSON null user is stepped over, leaving user null; otherwise the parser sits
				// on the object start that parseUserInfo reads.
				if (jp.nextToken() != JsonToken.VALUE_NULL) {
					info.user = UserInfo.parseUserInfo(jp);
				}
			} else if ("distance".equals(fieldname)) {
				// A JSON null, as for a user without a known location, leaves the distance at 0.
				if (jp.nextToken() != JsonToken.VALUE_NULL) {
					info.distance = jp.getDoubleValue();
				}
			} else {
				jp.skipChildren();
			}
		}
		return info;

	}

}

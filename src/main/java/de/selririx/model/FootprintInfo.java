/*
 * Reads a footprint record, a time plus the user it belongs to, from a Jackson token stream. The
 * static parse creates the instance on the first named field, delegates the user to
 * UserInfo.parseUserInfo and skips unknown fields.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

public class FootprintInfo {

	private long time;

	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Returns null for a JSON null or an object with no named fields; otherwise the parser ends on
	 * the object's END_OBJECT.
	 */
	public static FootprintInfo parse(JsonParser jp) throws IOException {
		FootprintInfo footprint = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
			return footprint;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			if (fieldname == null)
				continue;
			if (footprint == null)
				footprint = new FootprintInfo();

			if ("time".equals(fieldname)) {
				jp.nextToken();
				footprint.time = jp.getLongValue();
			} else if ("user".equals(fieldname)) {
				// Unlike FeedUserInfo and FollowerInfo, no JSON null check comes before handing
				// the parser to parseUserInfo.
				jp.nextToken();
				footprint.user = UserInfo.parseUserInfo(jp);
			} else {
				jp.skipChildren();
			}
		}
		return footprint;
	}
}

/*
 * Describes one follower entry, a user plus a creation time, read from a Jackson token stream by
 * the static parse. isBadge decides lazily whether the entry counts as new by comparing createTime
 * with a per-user time kept in FollowerPreferences, and caches that answer in the nullable badge
 * field.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.AppContext;
import de.selririx.prefs.FollowerPreferences;
import java.io.IOException;

public class FollowerInfo {

	/**
	 * Nullable on purpose: null means not yet computed, so isBadge can tell an unset badge from an
	 * explicit false.
	 */
	private Boolean badge;

	private long createTime;

	private UserInfo userInfo;

	public boolean isBadge() {
		// Computes the badge only once; with no userInfo it returns false and leaves badge null,
		// so a later call can still compute it. Example: createTime 2000 against a stored 1500
		// gives true, against 2000 gives false.
		if(badge == null && userInfo!=null){
			badge = createTime > FollowerPreferences.getInstance(AppContext.getContext()).getTimeValue(userInfo.getId());
		}
		return Boolean.TRUE.equals(badge);
	}

	/**
	 * An explicit value set here wins, and isBadge never consults the preferences afterwards.
	 */
	public void setBadge(boolean badge) {
		this.badge = badge;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public static FollowerInfo parse(JsonParser jp) throws IOException {
		FollowerInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
			return info;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			if (fieldname == null)
				continue;
			if (info == null)
				info = new FollowerInfo();

			// A JSON null user leaves userInfo null, which later keeps isBadge from computing a
			// badge.
			if ("user".equals(fieldname)) {
				if (jp.nextToken() != JsonToken.VALUE_NULL) {
					info.userInfo = UserInfo.parseUserInfo(jp);
				}
			} else if ("createTime".equals(fieldname)) {
				jp.nextToken();
				info.createTime = jp.getLongValue();
			} else {
				jp.skipChildren();
			}
		}
		return info;

	}
}

/*
 * Keeps follower timestamps in a per-account preference file and an app start time in the shared
 * default preferences. Timestamp reads fall back to that start time, and the start time only ever
 * moves forward.
 */
package de.selririx.prefs;

import android.content.Context;

import de.selririx.service.AuthHelper;

public class FollowerPreferences extends BasePreferences {
	
	private static FollowerPreferences instance = null;

	public static synchronized FollowerPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new FollowerPreferences();
		}
		return instance;
	}
	
	public FollowerPreferences() {
		super();
	}

	@Override
	protected String getPrefsName() {
		return "de.selririx.follower_preferences_";
	}
	
	/**
	 * A missing key and a stored zero both read as the app start time, so with a start time of
	 * 5000 an unset key returns 5000.
	 */
	public long getTimeValue(String key) {
		long startTime = getAppStartTime();
		long value = preferences.getLong(key, startTime);
		if(value == 0) {
			value = startTime;
		}
		return value;
	}

	public void setTimeValue(String key, long value) {
		if(value == 0) {
			value = System.currentTimeMillis();
		}
		preferences.edit().putLong(key, value).commit();
	}
	
	/**
	 * 当前用户最新关注记录的时间
	 */
	public long getLatestFollower() {
		return getTimeValue("key_latest_follower");
	}

	public void setLatestFollower(long value) {
		setTimeValue("key_latest_follower", value);
	}
	
	/**
	 * 已登录时记录 app 启动时间(保存在 Preferences 的键值中)
	 */
	public void updateStartTime(boolean login, long time) {
		// Runs only while logged in. A login, or a start time below 1, stores the given time;
		// otherwise the existing value is written back unchanged.
		if (AuthHelper.getInstance().isLogined()) {
			long startTime = getAppStartTime();
			if (login || startTime < 1) {
				setAppStartTime(time);
			} else {
				setAppStartTime(startTime);
			}
		}
	}
	
	private void setAppStartTime(long value) {
		// Never lowers the stored value, so a value of 0 becomes the current time only when the
		// stored value is also 0.
		if (getAppStartTime() > value) return;
		if(value == 0) {
			value = System.currentTimeMillis();
		}
		Preferences.get(context).preferences.edit().putLong("start_time", value).commit();
	}
	
	public long getAppStartTime() {
		return Preferences.get(context).preferences.getLong("start_time", 0);
	}
}

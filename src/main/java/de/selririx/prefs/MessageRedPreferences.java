/*
 * Stores per-account boolean flags in a private preference file, opened once for the account that
 * is current when the singleton is first created.
 */
package de.selririx.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageRedPreferences  {

	private static MessageRedPreferences instance;
	/** 偏好保存 */
	public SharedPreferences preferences;

	private MessageRedPreferences(Context context) {
		preferences = context.getSharedPreferences("de.selririx.message_red_preferences_" + Preferences.get(context).getUserAccount(), Context.MODE_PRIVATE);
	}

	public synchronized static MessageRedPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new MessageRedPreferences(context);
		}
		return instance;
	}

	public boolean getFlag(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setFlag(String key, boolean value) {
		// False removes the key instead of storing it; because getFlag defaults to false, reads
		// give the same result and the file keeps only true entries.
		if (!value) {
			preferences.edit().remove(key).commit();
		} else {
			preferences.edit().putBoolean(key, value).commit();
		}
	}
}

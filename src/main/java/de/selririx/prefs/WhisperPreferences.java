/*
 * Per-account boolean flags kept in the WhisperPreferences file. The cached instance keeps the
 * file of the account that was current when it was first built, and unset flags read as true.
 */
package de.selririx.prefs;

import android.content.Context;

public class WhisperPreferences extends BasePreferences {

	private static WhisperPreferences instance;

	public WhisperPreferences() {
		super();
	}

	public synchronized static WhisperPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new WhisperPreferences();
		}
		return instance;
	}

	@Override
	protected String getPrefsName() {
		return "WhisperPreferences";
	}

	public void setFlag(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getFlag(String key) {
		return preferences.getBoolean(key, true);
	}
}

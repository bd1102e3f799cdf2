/*
 * Base for per-account preference stores: each subclass supplies a file prefix, and construction
 * opens that prefix plus the stored user account as private SharedPreferences.
 */
package de.selririx.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import de.selririx.AppContext;

public abstract class BasePreferences {

	protected Context context;
	protected SharedPreferences preferences;

	protected BasePreferences() {
		context = AppContext.getContext();
		preferences = context.getSharedPreferences(getPrefsName() + Preferences.get(context).getUserAccount(), Context.MODE_PRIVATE);
	}

	protected abstract String getPrefsName();
}

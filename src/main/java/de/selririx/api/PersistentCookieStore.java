/*
 * Keeps cookies in a concurrent map that is mirrored to private SharedPreferences. The constructor
 * loads and decodes every stored entry and then drops expired ones. Each add or removal is
 * committed to both stores at once, and the stored values are serialized SerializableCookie
 * objects in Base64.
 */
package de.selririx.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cookie jar kept in SharedPreferences: each cookie is stored as a SerializableCookie, so the
 * session survives app restarts until clear() (logout) or expiry.
 */
public class PersistentCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";
	/**
	 * Uses the same keys as the preferences file.
	 */
	private final ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Entries that fail to decode are skipped in memory but stay in the preferences.
			Cookie cookie = decode((String) entry.getValue());
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
		clearExpired(new Date());
	}

	public static PersistentCookieStore getInstance(Context context) {
		return (PersistentCookieStore) context.getApplicationContext().getSystemService(PersistentCookieStore.class.getName());
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		// The key joins name, domain and path: a cookie sid on domain host with path / is stored
		// as sid@host/, so the same name on another path makes a separate entry.
		String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
		// An already expired cookie deletes any stored cookie under its key; this is how a server
		// removes a cookie.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			prefs.edit().remove(key).commit();
		} else {
			cookies.put(key, cookie);
			prefs.edit().putString(key, encode(cookie)).commit();
		}
	}

	@Override
	public List<Cookie> getCookies() {
		// Returns a snapshot copy; no lock is taken because the map is concurrent.
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = prefs.edit();
		// Removing while iterating is allowed on a ConcurrentHashMap. The editor is committed once
		// at the end, even when nothing expired.
		for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
			if (entry.getValue().isExpired(date)) {
				cookies.remove(entry.getKey());
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		editor.commit();
		return cleared;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	private String encode(Cookie cookie) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new SerializableCookie(cookie));
			out.close();
			// NO_WRAP keeps the value on one line; decode must use the same flag.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Cookie decode(String value) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			return ((SerializableCookie) in.readObject()).getCookie();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

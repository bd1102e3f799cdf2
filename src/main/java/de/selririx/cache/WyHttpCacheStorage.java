package de.selririx.cache;

import android.content.Context;

import ch.boye.httpclientandroidlib.client.cache.HttpCacheEntry;
import ch.boye.httpclientandroidlib.client.cache.HttpCacheEntrySerializer;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import de.selririx.utils.FileUtils;
import de.selririx.utils.Utils;

/**
 * HTTP cache entries on disk (cacheDir/http, 50 MB LRU), keyed by the MD5 of the url.
 */
public class WyHttpCacheStorage {

	private final DiskLruCache diskCache;
	private final HttpCacheEntrySerializer serializer;

	public WyHttpCacheStorage(Context context, HttpCacheEntrySerializer serializer) {
		this.serializer = serializer;
		diskCache = new DiskLruCache(new File(context.getCacheDir(), "http"), 1, 50 * 1024 * 1024);
	}

	private static String toKey(String url) {
		try {
			return Utils.bytesToHex(MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")));
		} catch (Exception e) {
			return Utils.encodeName(url);
		}
	}

	/** The stored entry, or null when there is none or it cannot be read. */
	public HttpCacheEntry getEntry(String url) {
		InputStream in = diskCache.get(toKey(url), 0);
		try {
			// Read back as DefaultHttpCacheEntrySerializer writes (Java serialization): its own reader admits only the
			// un-relocated org.apache.http classes, so it refuses every entry of ch.boye.httpclientandroidlib.
			return in == null ? null : (HttpCacheEntry) new ObjectInputStream(in).readObject();
		} catch (Exception e) {
			diskCache.remove(toKey(url));
			return null;
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	public void putEntry(String url, HttpCacheEntry entry) {
		DiskLruCache.Editor editor = diskCache.edit(toKey(url));
		if (editor == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = editor.newOutputStream(0);
			serializer.writeTo(entry, out);
			out.close();
			editor.commit();
		} catch (Exception e) {
			FileUtils.closeQuietly(out);
			editor.abort();
		}
	}
}

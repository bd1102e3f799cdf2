package de.selririx.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory LRU of bitmaps bounded by their byte size.
 */
public class BitmapMemoryLruCache<K> extends LruCache<K, Bitmap> {

	/** Only maxBytes bounds the cache; the two other values (350, 60) are not used. */
	public BitmapMemoryLruCache(int maxBytes, int maxCount, int unused) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(K key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}

package de.selririx.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Disk LRU cache of files "key.i" (valueCount values per key) in one directory, bounded by total
 * size. Values are written to "key.i.tmp" and renamed on commit. The LRU order is kept in the files'
 * modification times, so a reopened cache rebuilds it from the directory.
 */
public final class DiskLruCache {

	final File directory;
	final int valueCount;
	private final long maxSize;
	private long size;
	private final LinkedHashMap<String, CacheEntry> lruEntries = new LinkedHashMap<String, CacheEntry>(0, 0.75f, true);

	public DiskLruCache(File directory, int valueCount, long maxSize) {
		this.directory = directory;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
		directory.mkdirs();
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			if (name.endsWith(".tmp") || dot < 1) {
				file.delete();
				continue;
			}
			String key = name.substring(0, dot);
			CacheEntry entry = lruEntries.get(key);
			if (entry == null) {
				entry = new CacheEntry(this, key);
				lruEntries.put(key, entry);
			}
			entry.lengths[Integer.parseInt(name.substring(dot + 1))] = file.length();
			entry.readable = true;
		}
		for (Iterator<CacheEntry> i = lruEntries.values().iterator(); i.hasNext();) {
			CacheEntry entry = i.next();
			for (int v = 0; v < valueCount; v++) {
				if (!entry.getCleanFile(v).exists()) {
					entry.readable = false;
				}
			}
			if (entry.readable) {
				for (long length : entry.lengths) {
					size += length;
				}
			} else {
				deleteFiles(entry);
				i.remove();
			}
		}
	}

	/** The value's stream, or null when the key has no complete entry. */
	public synchronized InputStream get(String key, int index) {
		CacheEntry entry = lruEntries.get(key);
		if (entry == null || !entry.readable) {
			return null;
		}
		try {
			entry.getCleanFile(index).setLastModified(System.currentTimeMillis());
			return new FileInputStream(entry.getCleanFile(index));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** An editor for the key, or null while another edit of it is open. */
	public synchronized Editor edit(String key) {
		CacheEntry entry = lruEntries.get(key);
		if (entry == null) {
			entry = new CacheEntry(this, key);
			lruEntries.put(key, entry);
		} else if (entry.currentEditor != null) {
			return null;
		}
		entry.currentEditor = new Editor(entry);
		return entry.currentEditor;
	}

	public synchronized void remove(String key) {
		CacheEntry entry = lruEntries.get(key);
		if (entry != null && entry.currentEditor == null) {
			dropFiles(entry);
			lruEntries.remove(key);
		}
	}

	private void dropFiles(CacheEntry entry) {
		deleteFiles(entry);
		for (long length : entry.lengths) {
			size -= entry.readable ? length : 0;
		}
	}

	private void deleteFiles(CacheEntry entry) {
		for (int v = 0; v < valueCount; v++) {
			entry.getCleanFile(v).delete();
			entry.getDirtyFile(v).delete();
		}
	}

	private synchronized void completeEdit(Editor editor, boolean success) {
		CacheEntry entry = editor.entry;
		entry.currentEditor = null;
		for (int v = 0; v < valueCount; v++) {
			File dirty = entry.getDirtyFile(v);
			if (success && dirty.exists()) {
				File clean = entry.getCleanFile(v);
				size += dirty.length() - (entry.readable ? entry.lengths[v] : 0);
				entry.lengths[v] = dirty.length();
				clean.delete();
				dirty.renameTo(clean);
			} else {
				dirty.delete();
			}
		}
		if (success) {
			entry.readable = true;
		} else if (!entry.readable) {
			lruEntries.remove(entry.key);
		}
		for (Iterator<CacheEntry> i = lruEntries.values().iterator(); size > maxSize && i.hasNext();) {
			CacheEntry eldest = i.next();
			if (eldest.currentEditor == null) {
				dropFiles(eldest);
				i.remove();
			}
		}
	}

	public final class Editor {
		final CacheEntry entry;
		boolean hasErrors;

		Editor(CacheEntry entry) {
			this.entry = entry;
		}

		/** Writes value index; write errors are noted in hasErrors instead of thrown. */
		public OutputStream newOutputStream(int index) throws IOException {
			return new FaultTolerantOutputStream(this, new FileOutputStream(entry.getDirtyFile(index)));
		}

		/** Publishes the written values; with write errors the entry is dropped instead. */
		public void commit() {
			if (hasErrors) {
				completeEdit(this, false);
				remove(entry.key);
			} else {
				completeEdit(this, true);
			}
		}

		public void abort() {
			completeEdit(this, false);
		}
	}
}

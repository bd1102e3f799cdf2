/*
 * Holds per-key state for a DiskLruCache entry: one recorded length per value slot, sized from the
 * cache's valueCount, plus fields that other cache code reads and writes. Its helpers turn the
 * lengths into space-prefixed text, parse them back from strings, and derive each slot's file
 * names inside the cache directory.
 */
package de.selririx.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Cache entry state for a particular key
 */
final class CacheEntry {
    final String key;

    /**
     * Lengths of this entry's files.
     */
    final long[] lengths;

    boolean readable;

    DiskLruCache.Editor currentEditor;

    long sequenceNumber;

    final DiskLruCache cache;

    CacheEntry(DiskLruCache cache, String key) {
        super();
        this.cache = cache;
        this.key = key;
        // The array length fixes the slot count; setLengths rejects input whose token count
        // differs.
        this.lengths = new long[cache.valueCount];
    }

    public String joinLengths() {
        // Each length is preceded by a space, so lengths {3, 10} give " 3 10" and a zero-slot
        // array gives an empty string.
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    /**
     * Set lengths using decimal numbers like "10123".
     */
    private void setLengths(String[] strings) throws IOException {
        if (strings.length != cache.valueCount) {
            throw invalidJournalLine(strings);
        }

        // A wrong count and a non-numeric token both end in the IOException thrown by
        // invalidJournalLine.
        try {
            for (int i = 0; i < strings.length; i++) {
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidJournalLine(strings);
        }
    }

    private IOException invalidJournalLine(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }

    public File getCleanFile(int i) {
        // Slot 0 of key "a" maps to "a.0"; its dirty file is "a.0.tmp".
        return new File(cache.directory, key + "." + i);
    }

    public File getDirtyFile(int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}

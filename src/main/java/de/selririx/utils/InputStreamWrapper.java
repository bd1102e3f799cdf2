/*
 * Wraps an input stream so that each byte a read call returns is also appended to a cache file.
 * The file is opened in the constructor and closed together with the wrapped stream.
 */
package de.selririx.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes a stream through and copies every byte read into a cache file (closed with the stream).
 */
public class InputStreamWrapper extends FilterInputStream {

	private final OutputStream out;

	public InputStreamWrapper(InputStream in, File cacheFile) throws FileNotFoundException {
		super(in);
		// Creates or truncates the cache file at once; a path that cannot be opened fails the
		// constructor.
		out = new FileOutputStream(cacheFile);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// End of stream (-1) is passed on and not written to the file.
		if (b >= 0) {
			out.write(b);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		// Writes only the n bytes just read, starting at offset; nothing is written when the read
		// returns -1 or 0.
		if (n > 0) {
			out.write(buffer, offset, n);
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		// The finally block closes the cache file even when closing the wrapped stream throws.
		try {
			super.close();
		} finally {
			out.close();
		}
	}
}

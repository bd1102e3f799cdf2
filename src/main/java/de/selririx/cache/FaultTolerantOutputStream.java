package de.selririx.cache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wrapper for {@code OutputStream} that doesn't throw exceptions.
 *
 * 自定义的缓存过程中的输出流，简单包装OutputStream，在出错时不抛异常。
 * 
 */
class FaultTolerantOutputStream extends FilterOutputStream {
    /**
     * Editor that owns this {@code FaultTolerantOutputStream}.
     */
    final DiskLruCache.Editor editor;

    /**
     * Initializes the instance with the specified output stream and editor.
     * 
     * @param editor
     *            the editor
     * @param os
     *            the underlying output stream
     */
    FaultTolerantOutputStream(DiskLruCache.Editor editor, OutputStream os) {
        super(os);
        this.editor = editor;
    }

    /*
     * Ignore all remaining exceptions, but note the fact that it happened by
     * setting {@code editor.hasErrors}.
     */
    @Override
    public void write(int oneByte) {
        try {
            out.write(oneByte);
        } catch (IOException e) {
            // No write reports failure; callers must check editor.hasErrors after close.
            editor.hasErrors = true;
        }
    }

    /**
     * Overridden because FilterOutputStream's default writes byte by byte; this passes the whole
     * range to the underlying stream in one call.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }
}

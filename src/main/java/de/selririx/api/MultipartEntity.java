/*
 * Builds a multipart/form-data request body entirely in memory. A random boundary is chosen at
 * construction, each addTextPart or addFilePart call appends one part to a byte buffer, and the
 * HttpEntity methods then expose that buffer as a fixed-length, non-chunked body whose
 * Content-Type header carries the same boundary. All parts must be added before the body is read,
 * since getContentLength, writeTo and getContent each copy the buffer as it stands at that moment.
 */
package de.selririx.api;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

class MultipartEntity implements HttpEntity {

    /**
     * Alphabet for boundary characters; it has 64 symbols, so each of the 30 positions picked in
     * the constructor has 64 choices.
     */
    private static final char[] boundaryChars = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private String boundary = null;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    boolean finished = false;
    boolean closed = false;

    public MultipartEntity() {
        // Generate a multipart boundary
        StringBuffer buf = new StringBuffer();
        // The boundary only needs to be unlikely to appear inside the part data, so a plain Random
        // per instance is enough.
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(boundaryChars[rand.nextInt(boundaryChars.length)]);
        }
        boundary = buf.toString();

    }

    public void begin() {
        // Writes the opening delimiter only while nothing has been written yet; every later part
        // starts after the delimiter that the previous part wrote at its end.
        if (buffer.size() == 0) {
            try {
                buffer.write(("--" + boundary + "\r\n").getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void end() {
    }

    public void addTextPart(String key, String value) {
        begin();
        try {
            // Headers and value are encoded with the platform default charset by getBytes(). For
            // example, boundary B, key "a" and value "b" on an empty buffer give
            // "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\nb\r\n--B\r\n".
            buffer.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes());
            buffer.write(value.getBytes());
            buffer.write(("\r\n--" + boundary + "\r\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addFilePart(String key, String fileName, InputStream fin, boolean isLast) {
        addFilePart(key, fileName, fin, "application/octet-stream", isLast);
    }

    public void addFilePart(String key, String fileName, InputStream fin, String type, boolean isLast) {
        // The part headers are written, then the raw file content, then the boundary
        begin();
        try {
            buffer.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n").getBytes());
            buffer.write(("Content-Type: " + type + "\r\n\r\n").getBytes());
            byte[] tmp = new byte[4096];
            int len = 0;
            // Copies the whole stream in 4096-byte chunks until read returns -1. The stream is
            // closed in the finally block even when a write fails, so callers cannot reuse it.
            while ((len = fin.read(tmp)) != -1) {
                buffer.write(tmp, 0, len);
            }
            // With isLast the delimiter gets the trailing "--" that closes the body, e.g.
            // "\r\n--B--\r\n".
            buffer.write(("\r\n--" + boundary + (isLast ? "--" : "") + "\r\n").getBytes());
            buffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getContentLength() {
        end();
        // Reports the buffer size at call time, which must equal the bytes writeTo later sends, so
        // no part may be added in between.
        return buffer.toByteArray().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream oStream) throws IOException {
        oStream.write(buffer.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;    
    }

    @Override
    public void consumeContent() {
        if (isStreaming())
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(buffer.toByteArray());
    }
}

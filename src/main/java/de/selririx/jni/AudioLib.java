package de.selririx.jni;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import de.selririx.utils.FileUtils;

/**
 * Stand-in for the missing native "wuya" voice codec: this Java body keeps the recording as 16-bit PCM
 * WAV; the encoder keeps the recorder's WAV as it is, the decoder reads its samples back.
 */
public class AudioLib {
    public static int channelCount = 1;

    public static int sampleRate = 16000;

    public static int pcmBitDepth = 16;

    public static int encodeQuality = 16;

    /**
     * Computed once at class load: 16 / 8 = 2. Changing pcmBitDepth later does not update it.
     */
    public static int bytesPerSample = pcmBitDepth / 8;

    public static int bufferSize = 1024;

    /**
     * Shared lock handed to callers through getLock(). This class never takes it itself.
     */
    private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    public static ReadWriteLock getLock() {
        return readWriteLock;
    }

    /** The file decorderRead reads from. */
    private static RandomAccessFile decoderInput;

    /** Copies the recorded WAV at path to ampr_path; 0 when done, -1 on failure. */
    public static int audioEncoder(String path, String ampr_path) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new FileOutputStream(ampr_path);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    /** Opens an encoded file for decorderRead, past its WAV header; 0 when done, -1 on failure. */
    public static synchronized int initDecorder(String path, int sampleRate) {
        destoryDecorder();
        try {
            decoderInput = new RandomAccessFile(path, "r");
            byte[] riff = new byte[4];
            decoderInput.readFully(riff);
            decoderInput.seek("RIFF".equals(new String(riff, "US-ASCII")) ? 44 : 0);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            destoryDecorder();
            return -1;
        }
    }

    public static synchronized void destoryDecorder() {
        FileUtils.closeQuietly(decoderInput);
        decoderInput = null;
    }

    /** Reads up to len samples into pcmOutput; the count read, or -1 at the end or on failure. */
    public static synchronized int decorderRead(short[] pcmOutput, int sampleRate, int len) {
        try {
            byte[] bytes = new byte[len * 2];
            int n = decoderInput == null ? -1 : decoderInput.read(bytes);
            for (int i = 0; i < n / 2; i++) {
                pcmOutput[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8));
            }
            return n < 2 ? -1 : n / 2;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}

package de.selririx.jni;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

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

    static {
        // A load failure is only printed, so the native methods below then throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("wuya");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public native static int audioEncoder(String path, String ampr_path);

    public native static int initDecorder(String path, int sampleRate);

    public native static void destoryDecorder();

    public native static int decorderRead(short[] pcmOutput, int sampleRate,
            int len);
}

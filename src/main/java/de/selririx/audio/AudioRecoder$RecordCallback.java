package de.selririx.audio;

import java.io.File;

/**
 * Hears about a recording: volume 0-15, ms left near the 60 s cap, errors, and the finished file.
 * Called on the recording thread.
 */
public interface AudioRecoder$RecordCallback {

    void onVolumeChanged(int value);

    void onProgress(long msLeft);

    void onError(String message);

    void onRecordFinished(boolean success, File file, long lengthMs);
}

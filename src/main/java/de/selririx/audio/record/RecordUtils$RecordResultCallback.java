package de.selririx.audio.record;

import java.io.File;

/**
 * Receives the encoded file and its duration in ms. Called only on success.
 */
public interface RecordUtils$RecordResultCallback {
    void onResult(File audioFile, long duration);
}

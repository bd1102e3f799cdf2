package de.selririx.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;

import de.selririx.jni.AudioLib;

/**
 * Records the microphone (16 kHz mono 16-bit) on a worker thread through AudioRecordTask.
 */
public class AudioRecoder {

    public static final String TAG = "AudioRecoder";

    /** Samples read per step: 20 ms. */
    public static int frameSize = 320;

    /** Set by a phone state change: the running recording is dropped. */
    public static volatile boolean playbackStopped;

    volatile boolean recording;
    volatile boolean stopRequested;
    RecordCallback callback;
    private AudioRecord audioRecord;

    AudioRecord getRecoder() {
        if (audioRecord == null) {
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(AudioLib.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), frameSize * 2 * 10);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioLib.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }
        return audioRecord;
    }

    void releaseRecorder() {
        recording = false;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void startRecording(File file) {
        playbackStopped = false;
        AudioRecordTask task = new AudioRecordTask(this);
        task.setOutputFile(file);
        new Thread(task, TAG).start();
    }

    /** Ends the recording; the file is kept and reported. */
    public void stopRecording() {
        recording = false;
    }

    /** Ends the recording and drops the file. */
    public void cancel() {
        stopRequested = true;
        stopRecording();
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Hears about a recording: volume 0-15, ms left near the 60 s cap, errors, and the finished file.
     * Called on the recording thread.
     */
    public interface RecordCallback {

        void onVolumeChanged(int value);

        void onProgress(long msLeft);

        void onError(String message);

        void onRecordFinished(boolean success, File file, long lengthMs);
    }
}

/*
 * Records microphone audio from the recorder's AudioRecord into a temporary WAV file, then encodes
 * it into the output file through AudioLib and reports the outcome to the recorder's callback.
 * setOutputFile must be called before run. The run shares flags with AudioRecoder: the instance
 * fields recording and stopRequested end or cancel the capture, and the static playbackStopped
 * aborts it and is cleared afterwards. The finally block releases the recorder, completes the
 * header, encodes, and fires onRecordFinished when a callback is set, including when capture
 * failed or never started.
 */
package de.selririx.audio;

import android.media.AudioRecord;

import de.selririx.AppContext;
import de.selririx.jni.AudioLib;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Log;
import de.selririx.utils.Utils;

import java.io.File;
import java.io.RandomAccessFile;

class AudioRecordTask implements Runnable {

    final AudioRecoder recorder;

    private File outputFile;

    AudioRecordTask(AudioRecoder recorder) {
        this.recorder = recorder;
        this.outputFile = null;
    }

    @Override
    public void run() {
        // Count of PCM bytes written, passed to updateWavHeader to fill in the header sizes; stays
        // 0 when nothing was written.
        int totalSize = 0;
        // Holds the start timestamp while recording, then is replaced by the elapsed milliseconds
        // once the loop ends.
        long recordLength = 0;
        boolean failed = false;
        if (outputFile == null) {
            Log.d(AudioRecoder.TAG, "output file is null !!!");
        }
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // Raw PCM goes to a uniquely named .dat file first; only the encoder writes outputFile.
        File tmp = new File(FileUtils.getAudioDir(AppContext.getContext()),
                "audio_" + Utils.encodeName("" + System.currentTimeMillis()) + ".dat");
        RandomAccessFile randomAccessWriter = null;
        try {
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            outputFile.createNewFile();
            randomAccessWriter = new RandomAccessFile(tmp, "rw");
            AudioRecord audioRecord;
            AudioRecord.getMinBufferSize(AudioLib.sampleRate, AudioLib.encodeQuality, AudioLib.bytesPerSample);
            audioRecord = recorder.getRecoder();
            int frameSize = AudioRecoder.frameSize;
            // Writes a header whose sizes are filled in later by updateWavHeader, once totalSize
            // is known.
            AudioUtil.writeWavHeader(randomAccessWriter);
            short[] recordBuffer = new short[frameSize];
            byte[] buf = new byte[frameSize * 2];
            int recordSize = 0;
            recorder.recording = true;
            recorder.stopRequested = false;
            // getState() of 1 is AudioRecord.STATE_INITIALIZED; an uninitialized recorder skips
            // capture and goes straight to finally, which still encodes and reports.
            if (recorder.recording && audioRecord.getState() == 1) {

                audioRecord.startRecording();
                recordLength = System.currentTimeMillis();
                if (AudioRecoder.playbackStopped) {
                    // Returning here still runs finally, which reports failure because
                    // playbackStopped is set.
                    return;
                }
                int maxValue = 0;
                while (true) {
                    if (AudioRecoder.playbackStopped || !recorder.recording) {
                        break;
                    }
                    // Reads up to frameSize samples; zero or a negative error code ends the loop.
                    recordSize = audioRecord.read(recordBuffer, 0, frameSize);

                    if (recordSize <= 0) {
                        break;
                    }
                    // Samples reach the file only inside this branch, so with no callback
                    // totalSize stays 0.
                    if (recorder.callback != null) {
                        maxValue = 0;
                        for (int i = 0; i < recordSize; i++) {
                            // Little-endian split: the sample 0x1234 becomes bytes 0x34 then 0x12,
                            // the byte order of WAV PCM.
                            buf[i * 2] = (byte) (recordBuffer[i]);
                            buf[i * 2 + 1] = (byte) (recordBuffer[i] >> 8);
                            if (recordBuffer[i] > maxValue) {
                                maxValue = recordBuffer[i];
                            }
                        }
                        randomAccessWriter.write(buf, 0, recordSize * 2);
                        totalSize += recordSize * 2;
                        // Only positive peaks count, since maxValue starts at 0; a peak of 6552
                        // gives 6552 / 2184 = 3.
                        int value = maxValue / 2184;
                        recorder.callback.onVolumeChanged(value);
                    }
                    // 倒计时
                    long tempTime = 60000L - (System.currentTimeMillis() - recordLength);
                    // The countdown covers the last 10.4 s of a 60 s limit: after 52000 ms,
                    // tempTime is 8000 and onProgress(8000) fires, and it fires again on every
                    // later frame.
                    if (tempTime <= 10400L) {
                        if (recorder.callback != null) {
                            recorder.callback.onProgress(tempTime);
                        }
                        // At or past 60 s stopRecording is called; this loop itself ends only
                        // through the checks at its top or a failed read.
                        if (tempTime <= 0) {
                            recorder.stopRecording();
                        }
                    }
                }
                recordLength = (System.currentTimeMillis() - recordLength);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            failed = true;
            if (recorder.callback != null) {
                recorder.callback.onError(e.getMessage());
            }
            StatisticsManager.getIntance().addLog(
                    "OpusBufferSize=" + AudioRecoder.frameSize + " " + "cpu=" + Utils.getProcessorType() + "  "
                            + "err:" + e.getMessage());
        } finally {
            // 释放录音机
            recorder.releaseRecorder();
            // updateWavHeader runs before audioEncoder, so tmp carries its final sizes when the
            // encoder reads it.
            AudioLib.getLock().readLock().lock();
            try {
                AudioUtil.updateWavHeader(randomAccessWriter, totalSize, true);
                long start = System.currentTimeMillis();
                AudioPlayerController.getIntance().stopPlayback();// 录音时停止播放
                AudioLib.audioEncoder(tmp.getPath(), outputFile.getPath());
                Log.d("test", "encoder:" + (System.currentTimeMillis() - start));
                // tmp is deleted only after encoding succeeds; any failure in this block is logged
                // and swallowed, so the callbacks below still run.
                tmp.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                AudioLib.getLock().readLock().unlock();
            }
            // 回调结束录制
            if (recorder.callback != null) {
                // When playbackStopped is set or recording failed, the result is reported as failed
                // with no file. Otherwise success means no stop was requested.
                if (AudioRecoder.playbackStopped || failed) {
                    recorder.callback.onRecordFinished(false, null, 0L);
                } else {
                    recorder.callback.onRecordFinished(!recorder.stopRequested, outputFile, recordLength);
                }
            }
            // Cleared only after the callback, so the failure check above still sees it set.
            if (AudioRecoder.playbackStopped) {
                AudioRecoder.playbackStopped = false;// 录制结束之后恢复播放
            }
            if (recorder.stopRequested) {// 如果是取消录音，删除录音文件
                if (outputFile != null) {
                    outputFile.delete();
                }
                // Reset so the next run starts with no cancel pending.
                recorder.stopRequested = false;
            }
        }
    }

    public void setOutputFile(File file) {
        this.outputFile = file;
    }
}

/*
 * Plays one voice clip on its own thread. run first resolves the clip to a local file, downloading
 * and keeping server clips under an MD5-based name. It then holds the AudioLib class lock while it
 * decodes into a streaming AudioTrack. stop only sets a flag. The decode loop checks that flag,
 * and a stopped player returns without callbacks. Otherwise it first tells AudioPlayerController
 * it finished, then reports onCompleted or onError to the listener.
 */
package de.selririx.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import ch.boye.httpclientandroidlib.HttpResponse;
import de.selririx.AppContext;
import de.selririx.api.ApiHttpClient;
import de.selririx.jni.AudioLib;
import de.selririx.model.AudioInfo;
import de.selririx.utils.FileUtils;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Utils;

/**
 * Plays one voice clip on its own thread: a server clip is fetched into the audio folder once, then
 * decoded with AudioLib into an AudioTrack on the given stream.
 */
public class WuyaPlayer implements Runnable {

    private final AudioInfo audio;
    private final int streamType;
    private final AudioPlayerListener listener;
    /**
     * Written by the controller's thread and read in the decode loop, hence volatile.
     */
    private volatile boolean stopped;

    WuyaPlayer(AudioInfo audio, int streamType, AudioPlayerListener listener) {
        this.audio = audio;
        this.streamType = streamType;
        this.listener = listener;
    }

    void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        File file = getLocalFile(audio.getUrl());
        boolean played = false;
        // One decoder at a time: a replaced player finishes its loop before the next one opens.
        synchronized (AudioLib.class) {
            if (stopped) {
                // Stopped while downloading or waiting for the lock: return with no callbacks, as
                // the controller has already moved on.
                return;
            }
            // A null file or a non-zero init result skips playback, leaves played false and leads
            // to onError.
            if (file != null && AudioLib.initDecorder(file.getPath(), AudioLib.sampleRate) == 0) {
                // AudioLib.bufferSize counts 16-bit samples, so times 2 gives its size in bytes;
                // the track buffer holds at least one full decode buffer.
                int bufferSize = Math.max(AudioTrack.getMinBufferSize(AudioLib.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), AudioLib.bufferSize * 2);
                AudioTrack track = new AudioTrack(streamType, AudioLib.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                if (listener != null) {
                    listener.onStarted(this);
                }
                short[] pcm = new short[AudioLib.bufferSize];
                // Ends when stop is requested or decorderRead returns 0 or less.
                for (int n; !stopped && (n = AudioLib.decorderRead(pcm, AudioLib.sampleRate, pcm.length)) > 0;) {
                    track.write(pcm, 0, n);
                }
                // Released before leaving the lock, so the next player's initDecorder finds no
                // open decoder.
                AudioLib.destoryDecorder();
                track.stop();
                track.release();
                played = true;
            }
        }
        // A player stopped mid-clip reports nothing, not even onCompleted.
        if (stopped) {
            return;
        }
        // Controller state is cleared before the listener runs, so a listener that calls play
        // starts cleanly.
        AudioPlayerController.getIntance().onPlayerFinished(this);
        if (listener != null) {
            if (played) {
                listener.onCompleted(this);
            } else {
                listener.onError(this);
            }
        }
    }

    /** A local path as it is; a server url fetched once into the audio folder. Null on failure. */
    private static File getLocalFile(String url) {
        // Anything not starting with "http" is taken as a local path; a null url yields null.
        if (url == null || !url.startsWith("http")) {
            return url == null ? null : new File(url);
        }
        FileOutputStream out = null;
        InputStream in = null;
        try {
            File dir = FileUtils.getAudioDir(AppContext.getContext());
            dir.mkdirs();
            // Same url, same MD5 name, so a clip already fetched is reused without a request.
            File file = new File(dir, Utils.bytesToHex(MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) + ".audio");
            if (!file.exists()) {
                HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext()).request(url);
                // An error response returns before any stream is opened or any file is created.
                if (NetworkUtil.isErrorResponse(response)) {
                    return null;
                }
                // The thread id in the temp name keeps two players fetching the same url from
                // writing one temp file; the final name appears only after a full copy.
                File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                in = response.getEntity().getContent();
                out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                out.close();
                tmp.renameTo(file);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }
}

/*
 * Shared singleton that keeps at most one WuyaPlayer running. play stops any current clip,
 * registers this object with SensorController and starts a player thread on the sensor's current
 * stream type. onSwitchStream replaces the running player with a new one on the new stream, which
 * restarts the clip from its start. Players report back through onPlayerFinished; every method
 * touching player or currentAudio is synchronized.
 */
package de.selririx.audio;

import de.selririx.AppContext;
import de.selririx.model.AudioInfo;
import de.selririx.service.SensorController;

/**
 * Plays one voice clip at a time. While playing, the sensors pick speaker or earpiece; a switch
 * restarts the clip on the other stream.
 */
public class AudioPlayerController implements SensorController.SwitchStreamListener {

    private static final AudioPlayerController instance = new AudioPlayerController();

    private AudioPlayerListener listener;
    private AudioInfo currentAudio;
    private WuyaPlayer player;

    public static AudioPlayerController getIntance() {
        return instance;
    }

    public void setWavPlayerListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public synchronized AudioInfo getCurrenPlayAudio() {
        return currentAudio;
    }

    public synchronized boolean isAudioPlaying(AudioInfo info) {
        // A clip counts as playing if it is the same object or has an equal non-null id, so two
        // AudioInfo objects with id "7" match.
        return info != null && currentAudio != null
                && (info == currentAudio || info.getId() != null && info.getId().equals(currentAudio.getId()));
    }

    public synchronized void play(AudioInfo info) {
        stopPlayback();
        currentAudio = info;
        SensorController sensor = SensorController.getController(AppContext.getContext());
        sensor.setSwitchStreamListener(this);
        sensor.register();
        startPlayer();
    }

    private void startPlayer() {
        // The listener is captured here, so setWavPlayerListener affects only players started
        // afterwards.
        player = new WuyaPlayer(currentAudio, SensorController.getController(AppContext.getContext()).getStreamType(), listener);
        new Thread(player, "WuyaPlayer").start();
    }

    @Override
    public synchronized void onSwitchStream(boolean speaker) {
        // With no running player a switch is ignored.
        if (player != null) {
            player.stop();
            startPlayer();
        }
    }

    public synchronized void stopPlayback() {
        if (player != null) {
            player.stop();
            player = null;
        }
        currentAudio = null;
        // Unregisters the sensor even when nothing was playing.
        SensorController.getController(AppContext.getContext()).unregister();
    }

    synchronized void onPlayerFinished(WuyaPlayer finished) {
        // A replaced player may finish late; the identity check keeps it from clearing state that
        // now belongs to a newer player.
        if (finished == player) {
            player = null;
            currentAudio = null;
            SensorController.getController(AppContext.getContext()).unregister();
        }
    }
}

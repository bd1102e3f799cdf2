package de.selririx.audio;

/**
 * Hears a voice clip start, fail or end. Called on the player's thread.
 */
public interface AudioPlayerListener {

    void onStarted(WuyaPlayer player);

    void onError(WuyaPlayer player);

    void onCompleted(WuyaPlayer player);
}

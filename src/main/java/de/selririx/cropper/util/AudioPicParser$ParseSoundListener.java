package de.selririx.cropper.util;

/**
 * Callback for AudioPicParser.parse. onFinished covers every outcome that reports no sound.
 */
public interface AudioPicParser$ParseSoundListener {
    public void onSoundFound(String soundName, int length);

    public void onFinished();
}

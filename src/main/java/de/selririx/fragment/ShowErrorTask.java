/*
 * Shows a long toast saying the audio could not be played. VoicePlayListener posts it to the UI
 * thread when playback fails.
 */
package de.selririx.fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.Toaster;

class ShowErrorTask implements Runnable {


    final VoicePlayListener owner;
    ShowErrorTask(VoicePlayListener voicePlayListener) {
        this.owner = voicePlayListener;
    }

    @Override
    public void run() {
        Toaster.showLong(AppContext.getContext(), R.string.play_audio_error_message);
    }
}

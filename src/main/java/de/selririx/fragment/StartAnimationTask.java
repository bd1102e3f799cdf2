/*
 * Puts the listener's speaker animation into its image view and starts it unless it is already
 * running. A null animation leaves the view unchanged.
 */
package de.selririx.fragment;

class StartAnimationTask implements Runnable {
    final VoicePlayListener owner;

    StartAnimationTask(VoicePlayListener voicePlayListener) {
        this.owner = voicePlayListener;
    }

    @Override
    public void run() {
        if (owner.animation != null) {
            owner.imageView.setImageDrawable(owner.animation);
            if (!owner.animation.isRunning()) {
                owner.animation.start();
            }
        }
    }
}

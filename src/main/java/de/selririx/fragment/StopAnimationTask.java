/*
 * Stops the listener's speaker animation if there is one, then resets the image view to the still
 * icon chosen in playVoice.
 */
package de.selririx.fragment;

class StopAnimationTask implements Runnable {
    final VoicePlayListener owner;

    StopAnimationTask(VoicePlayListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.animation != null) {
            owner.animation.stop();
        }
        owner.imageView.setImageResource(owner.iconResId);
    }
}

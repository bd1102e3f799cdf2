/*
 * Drives the speaker animation for voice messages in MessageThreadFragment. playVoice picks the
 * image view, still icon and animation for a message. It uses the right-hand set when another user
 * sent the message and the left-hand set otherwise. The player callbacks then start or stop the
 * animation through postToUi. When a type 8 message that is not the user's own finishes playing,
 * it is recorded and marked read.
 */
package de.selririx.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.audio.AudioPlayerListener;
import de.selririx.audio.WuyaPlayer;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.WhisperNotifyController;
import de.selririx.utils.StringUtils;

class VoicePlayListener implements AudioPlayerListener {
    AnimationDrawable animation;
    private PrivateMsgInfo currentMessage;
    ImageView imageView;
    int iconResId;
    final MessageThreadFragment fragment;

    VoicePlayListener(MessageThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void playVoice(ImageView imageView, PrivateMsgInfo privateMsgInfo) {
        // A repeat call with the same message and view, while an animation exists, changes
        // nothing. Otherwise the old animation is stopped before the listener switches to the new
        // one.
        if (this.imageView != null && animation != null) {
            if (currentMessage == privateMsgInfo && this.imageView == imageView) {
                return;
            }
            stopAnimation();
        }
        this.imageView = imageView;
        if (privateMsgInfo.getFromUser() != null && !StringUtils.isEqual(privateMsgInfo.getFromUser().getId()
                , AuthHelper.getInstance().getUserUid())) {
            iconResId = R.drawable.speaker_player_3;
            // The drawable must be an AnimationDrawable, or the cast throws.
            animation = (AnimationDrawable) AppContext.getContext().getResources().getDrawable(R.drawable.audio_animation_right_list);
        } else {
            iconResId = R.drawable.speaker_player3;
            animation = (AnimationDrawable) AppContext.getContext().getResources().getDrawable(R.drawable.audio_animation_left_list);
        }

        currentMessage = privateMsgInfo;
    }

    @Override
    public void onStarted(WuyaPlayer wuyaPlayer) {
        startAnimation();
    }

    public void startAnimation() {
        postToUi(new StartAnimationTask(this));
    }

    @Override
    public void onError(WuyaPlayer wuyaPlayer) {
        stopAnimation();
        postToUi(new ShowErrorTask(this));
    }

    @Override
    public void onCompleted(WuyaPlayer wuyaPlayer) {
        stopAnimation();
        // currentMessage must have been set by playVoice before completion is reported.
        if (currentMessage.getType() == 8 &&
                !currentMessage.isMine()) {
            //根据id值来记录是否已加载
            WhisperNotifyController.getInstance().recordWhisper(currentMessage.getId());
            fragment.markWhisperRead(currentMessage);
        }
    }

    private void stopAnimation() {
        postToUi(new StopAnimationTask(this));
    }

    /**
     * View work is posted to the activity's UI thread. When the fragment has no activity, it falls
     * back to posting on recordButton.
     */
    private void postToUi(Runnable runnable) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(runnable);
        } else {
            fragment.recordButton.post(runnable);
        }
    }
}

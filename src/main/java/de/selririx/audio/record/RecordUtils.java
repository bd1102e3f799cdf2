/*
 * Connects a RecordButton, a hint and countdown panel, and an AudioRecoder: button gestures start,
 * stop or cancel recording, and recorder callbacks update the panel and pass the finished file to
 * a RecordResultCallback. bind must be called first, because it creates the recorder and registers
 * this object as both button listener and recorder callback. The countdown field is shared between
 * paths: -1 means the volume icon shows, and zero or more means the countdown text has replaced
 * it. Recorder callbacks change views through the button's post, while the button listener methods
 * change views directly.
 */
package de.selririx.audio.record;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.audio.AudioRecoder;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Toaster;

import java.io.File;

public class RecordUtils implements AudioRecoder.RecordCallback, RecordButton.RecordListener {
    RecordButton recordButton;
    TextView countdownText;
    TextView hintText;
    private AudioRecoder recorder;
    private RecordResultCallback resultCallback;
    View container;
    private View cancelView;
    private File audioFile;

    /**
     * Last whole second shown in the countdown, or -1 while no countdown is showing.
     */
    int countdown;

    /**
     * The container must hold the countdown and hint views; a missing cancel view only leaves the
     * cancel rectangle unset.
     */
    public void bind(RecordButton button, View container, RecordResultCallback resultCallback) {
        recordButton = button;
        this.resultCallback = resultCallback;
        this.container = container;
        cancelView = container.findViewById(R.id.audio_send_cancel);
        countdownText = (TextView) container.findViewById(R.id.audio_countdown);
        hintText = (TextView) container.findViewById(R.id.audio_send_hint);
        button.setOnRecordListener(this);
        recorder = new AudioRecoder();
        recorder.setRecordCallback(this);
        button.setBackgroundResource(R.drawable.record_button_bg_normal);
        // The panel stays hidden until a recording starts.
        container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchOutside() {
        recordButton.setText(R.string.record_release_finish);
        hintText.setText(R.string.record_up_move_send);
        hintText.setBackgroundResource(R.color.transparent);
        recordButton.setBackgroundResource(R.drawable.record_button_bg);
    }

    @Override
    public void onRecordFinish() {
        recordButton.setText(R.string.record_press_holder);
        recorder.stopRecording();
        container.setVisibility(View.GONE);
        recordButton.setBackgroundResource(R.drawable.record_button_bg_normal);
    }

    @Override
    public void onRecordStart() {
        // Reset so volume updates show again for this recording.
        countdown = -1;
        // Each recording gets a file in the audio directory named after the current time in
        // milliseconds.
        audioFile = new File(FileUtils.getAudioDir(AppContext.getContext()), System.currentTimeMillis() + ".audio");
        recorder.startRecording(audioFile);
        container.setVisibility(View.VISIBLE);
        // Recomputed on each start and each countdown second, so the button's cancel area follows
        // the cancel view's current screen position.
        updateCancelRect();
        countdownText.setText(null);
        hintText.setBackgroundResource(R.color.transparent);
        hintText.setText(R.string.record_up_move_send);
        countdownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        recordButton.setBackgroundResource(R.drawable.record_button_bg);
        recordButton.setText(R.string.record_release_finish);
    }

    final void updateCancelRect() {
        if (cancelView != null) {
            int[] location = new int[] { 0, 0 };
            cancelView.getLocationOnScreen(location);
            // Screen origin plus size: an origin of (100, 800) and a size of 200x120 give the
            // rectangle (100, 800, 300, 920).
            Rect rect = new Rect(location[0], location[1], location[0] + cancelView.getWidth(), location[1]
                    + cancelView.getHeight());
            recordButton.setCancleRect(rect);
        }
    }

    @Override
    public void onRecordCancel() {
        recorder.cancel();
        // The panel is hidden here at once, without waiting for the recorder's finish callback.
        container.setVisibility(View.GONE);
        countdownText.setText(null);
        recordButton.setText(R.string.record_press_holder);
        recordButton.setBackgroundResource(R.drawable.record_button_bg_normal);
    }

    @Override
    public void onRecordCanceling() {
        hintText.setText(R.string.record_release_cancel);
        // Swaps the volume icon for a mute icon; while the button is in RecordCanceling,
        // onVolumeChanged and onProgress leave the panel alone.
        countdownText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, R.drawable.record_volume_mute);
        hintText.setBackgroundResource(R.drawable.record_cancel_button_bg);
    }

    @Override
    public void onRecordFinished(boolean isSucess, File recordFile, long length) {
        countdown = -1;
        // Only successful results reach resultCallback, and it runs on the thread that called this
        // method.
        if (isSucess && resultCallback != null) {
            resultCallback.onResult(recordFile, length);
        }
        // Visibility is read here, but the change is posted, so the hide happens on the button's
        // queue.
        if (container.getVisibility() != View.GONE)
            postToUiThread(new Runnable() {

                @Override
                public void run() {
                    container.setVisibility(View.GONE);
                }
            });
    }

    @Override
    public void onProgress(long progress) {
        // Whole seconds left, truncated: 10400 ms gives 10 and 9999 ms gives 9, so the panel
        // changes once per second even though this is called every frame.
        int count = (int) (progress / 1000);
        if (countdown != count) {
            countdown = count;
            if (recordButton.getCurrentStatus() != RecordButton.RecordStatus.RecordCanceling) {
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {

                        countdownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // countdown is read when the posted runnable runs, so the text shows the
                        // value current at that moment.
                        countdownText.setText(countdown + "");
                        updateCancelRect();
                    }
                });
            }
        }
    }

    public boolean isRecording() {
        // Reports true while bind has not yet created a recorder.
        return recorder == null || recorder.isRecording();
    }

    @Override
    public void onError(final String message) {
        // Reset so a later recording starts with volume icons.
        countdown = -1;
        if (recordButton != null)
            recordButton.post(new Runnable() {
                @Override
                public void run() {
                    Toaster.showLong(recordButton.getContext(), message);
                }
            });
    }

    private void postToUiThread(Runnable runnable) {
        if (recordButton != null)
            recordButton.post(runnable);
    }

    @Override
    public void onVolumeChanged(final int value) {
        if (recordButton.getCurrentStatus() != RecordButton.RecordStatus.RecordCanceling) {
            // Once a countdown is showing, volume levels no longer replace it.
            if (countdown < 0) {
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int drawable = R.drawable.record_volume_00;
                        // Levels 1 to 14 pick the matching icon; any other value keeps
                        // record_volume_00.
                        switch (value) {

                            case 1:
                                drawable = R.drawable.record_volume_01;
                                break;
                            case 2:
                                drawable = R.drawable.record_volume_02;
                                break;
                            case 3:
                                drawable = R.drawable.record_volume_03;
                                break;
                            case 4:
                                drawable = R.drawable.record_volume_04;
                                break;
                            case 5:
                                drawable = R.drawable.record_volume_05;
                                break;
                            case 6:
                                drawable = R.drawable.record_volume_06;
                                break;
                            case 7:
                                drawable = R.drawable.record_volume_07;
                                break;
                            case 8:
                                drawable = R.drawable.record_volume_08;
                                break;
                            case 9:
                                drawable = R.drawable.record_volume_09;
                                break;
                            case 10:
                                drawable = R.drawable.record_volume_10;
                                break;
                            case 11:
                                drawable = R.drawable.record_volume_11;
                                break;
                            case 12:
                                drawable = R.drawable.record_volume_12;
                                break;
                            case 13:
                                drawable = R.drawable.record_volume_13;
                                break;
                            case 14:
                                drawable = R.drawable.record_volume_14;
                                break;

                            default:
                                break;
                        }
                        hintText.setBackgroundResource(R.color.transparent);
                        countdownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawable);
                    }
                });
            }
        }
    }

    public interface RecordResultCallback {
        void onResult(File audioFile, long duration);
    }
}

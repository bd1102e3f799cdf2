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

/**
 * Connects a RecordButton to an AudioRecoder and drives the overlay in container. View changes
 * from recorder callbacks go through recordButton.post.
 */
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
     * -1 while no countdown is shown. Otherwise it holds the whole seconds last displayed.
     */
    int countdown;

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
        button.setBackgroundResource(2130837761);
        container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchOutside() {
        recordButton.setText(2131624234);
        hintText.setText(2131624236);
        hintText.setBackgroundResource(2131296345);
        recordButton.setBackgroundResource(2130837760);
    }

    @Override
    public void onRecordFinish() {
        recordButton.setText(2131624232);
        recorder.stopRecording();
        container.setVisibility(View.GONE);
        recordButton.setBackgroundResource(2130837761);
    }

    @Override
    public void onRecordStart() {
        countdown = -1;
        // Each recording gets a new file named by the current time in ms.
        audioFile = new File(FileUtils.getAudioDir(AppContext.getContext()), System.currentTimeMillis() + ".audio");
        recorder.startRecording(audioFile);
        container.setVisibility(View.VISIBLE);
        updateCancelRect();
        countdownText.setText(null);
        hintText.setBackgroundResource(2131296345);
        hintText.setText(2131624236);
        countdownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        recordButton.setBackgroundResource(2130837760);
        recordButton.setText(2131624234);
    }

    /**
     * Uses screen coordinates to match the raw touch coordinates RecordButton tests against.
     */
    final void updateCancelRect() {
        if (cancelView != null) {
            int[] location = new int[] { 0, 0 };
            cancelView.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + cancelView.getWidth(), location[1]
                    + cancelView.getHeight());
            recordButton.setCancleRect(rect);
        }
    }

    @Override
    public void onRecordCancel() {
        recorder.cancel();
        container.setVisibility(View.GONE);
        countdownText.setText(null);
        recordButton.setText(2131624232);
        recordButton.setBackgroundResource(2130837761);
    }

    @Override
    public void onRecordCanceling() {
        hintText.setText(2131624233);
        countdownText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 2130837787);
        hintText.setBackgroundResource(2130837762);
    }

    @Override
    public void onRecordFinished(boolean isSucess, File recordFile, long length) {
        // Reset so that volume updates resume for the next recording.
        countdown = -1;
        // resultCallback is called directly, not posted, so it runs on whichever thread reports
        // the finish.
        if (isSucess && resultCallback != null) {
            resultCallback.onResult(recordFile, length);
        }
        // The container may already be hidden by onRecordFinish or onRecordCancel.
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
        // Example: 10400 ms gives 10 and 999 ms gives 0. The view updates only when the whole
        // second changes.
        int count = (int) (progress / 1000);
        if (countdown != count) {
            countdown = count;
            // While the cancel hint is showing, the countdown number is not drawn.
            if (recordButton.getCurrentStatus() != RecordButton.RecordStatus.RecordCanceling) {
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {

                        countdownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        countdownText.setText(countdown + "");
                        // Moves the cancel zone to the cancel view's current screen position.
                        updateCancelRect();
                    }
                });
            }
        }
    }

    public boolean isRecording() {
        return recorder == null || recorder.isRecording();
    }

    @Override
    public void onError(final String message) {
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
            // Once the countdown has started, the volume icon stops updating.
            if (countdown < 0) {
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int drawable = 2130837772;
                        // Levels 1 to 14 pick an icon. The recorder can also send 0 and 15, and
                        // both keep the default drawable.
                        switch (value) {

                            case 1:
                                drawable = 2130837773;
                                break;
                            case 2:
                                drawable = 2130837774;
                                break;
                            case 3:
                                drawable = 2130837775;
                                break;
                            case 4:
                                drawable = 2130837776;
                                break;
                            case 5:
                                drawable = 2130837777;
                                break;
                            case 6:
                                drawable = 2130837778;
                                break;
                            case 7:
                                drawable = 2130837779;
                                break;
                            case 8:
                                drawable = 2130837780;
                                break;
                            case 9:
                                drawable = 2130837781;
                                break;
                            case 10:
                                drawable = 2130837782;
                                break;
                            case 11:
                                drawable = 2130837783;
                                break;
                            case 12:
                                drawable = 2130837784;
                                break;
                            case 13:
                                drawable = 2130837785;
                                break;
                            case 14:
                                drawable = 2130837786;
                                break;

                            default:
                                break;
                        }
                        hintText.setBackgroundResource(2131296345);
                        countdownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawable);
                    }
                });
            }
        }
    }

    /**
     * Receives the encoded file and its duration in ms. Called only on success.
     */
    public interface RecordResultCallback {
        void onResult(File audioFile, long duration);
    }
}

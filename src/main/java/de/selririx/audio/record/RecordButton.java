/*
 * A text view that turns a press-and-hold gesture into recording events for a RecordListener and
 * tracks the gesture in a RecordStatus. A press starts recording. A release finishes it, or
 * cancels it when the release lands inside a cancel rectangle in screen coordinates that the owner
 * sets. Dragging reports canceling or touch-outside, and a system cancel also cancels. Presses
 * within 400 ms of the last release are ignored, and touches are handled this way only while
 * recording is enabled and a listener is set.
 */
package de.selririx.audio.record;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.utils.Toaster;

public class RecordButton extends TextView {
    private static final String TAG = RecordButton.class.getSimpleName();

    /**
     * Time of the last release or system cancel, used to reject presses that come within 400 ms of
     * it.
     */
    private long lastReleaseTime;
    private RecordStatus status;
    private Rect cancelRect;
    private RecordListener listener;
    private boolean audioRecordEnable = true;

    /**
     * Time of the last too-fast toast, which limits that toast to one per 1200 ms.
     */
    private long lastToastTime;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordStatus getCurrentStatus() {
        return status;
    }

    public void setAudioRecordEnable(boolean enable) {
        audioRecordEnable = enable;
    }

    public boolean getAudioRecordEnable() {
        return audioRecordEnable;
    }

    public void setOnRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    private void init() {

    }

    /**
     * A rectangle with zero or negative width or height is stored as null, which turns off cancel
     * detection; null itself is kept as null.
     */
    public void setCancleRect(Rect rect) {
        if (rect != null && (rect.left >= rect.right || rect.top >= rect.bottom)) {
            cancelRect = null;
        } else {
            cancelRect = rect;
        }
    }

    public Rect getCancleRect() {
        return cancelRect;
    }

    /**
     * Edges are exclusive, and x and y must be raw screen coordinates to match a rectangle taken
     * from getLocationOnScreen.
     */
    private boolean isInCancelRect(int x, int y) {
        return cancelRect != null && cancelRect.left < x && cancelRect.right > x && cancelRect.top < y
                && cancelRect.bottom > y;
    }

    /**
     * A null status (no gesture yet), RecordFinish and RecordCancel count as idle; RecordStart,
     * RecordCanceling and TouchOutside count as recording.
     */
    private boolean isRecording() {
        return status != null && status != RecordStatus.RecordFinish
                && status != RecordStatus.RecordCancel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With recording disabled or no listener, the base TextView handles the touch.
        if (!audioRecordEnable || listener == null)
            return super.onTouchEvent(event);

        final float x = event.getX();
        final float y = event.getY();
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final long downTime = System.currentTimeMillis();
                // Example: a press 300 ms after a release is dropped, and the toast shows only if
                // the last one was more than 1200 ms ago.
                if (downTime - lastReleaseTime < 400) {
                    if (downTime - lastToastTime > 1200) {
                        Toaster.show(getContext(), R.string.msg_record_too_fast);
                        lastToastTime = downTime;
                    }
                    break;
                }
                // A second down while already started does not restart recording.
                if (status == RecordStatus.RecordStart) {
                    break;
                }
                status = RecordStatus.RecordStart;
                listener.onRecordStart();
                break;
            case MotionEvent.ACTION_UP:
                if (!isRecording()) {
                    break;
                }
                lastReleaseTime = System.currentTimeMillis();
                // Releasing inside the cancel rectangle cancels; anywhere else, including outside
                // the button, finishes.
                if (isInCancelRect(rawX, rawY)) {
                    if (status == RecordStatus.RecordCancel) {
                        break;
                    }
                    status = RecordStatus.RecordCancel;
                    listener.onRecordCancel();
                } else {
                    if (status == RecordStatus.RecordFinish) {
                        break;
                    }
                    status = RecordStatus.RecordFinish;
                    listener.onRecordFinish();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRecording()) {
                    break;
                }
                // The cancel rectangle is checked first, and the outside test uses view-local x
                // and y. Both fire on every move event, and moving back inside the button leaves
                // the status unchanged.
                if (isInCancelRect(rawX, rawY)) {
                    listener.onRecordCanceling();
                    status = RecordStatus.RecordCanceling;
                } else if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                    listener.onTouchOutside();
                    status = RecordStatus.TouchOutside;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isRecording()) {
                    break;
                }
                lastReleaseTime = System.currentTimeMillis();
                status = RecordStatus.RecordCancel;
                listener.onRecordCancel();
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, so the view keeps receiving the move and up
        // events of the gesture.
        return true;
    }

    public interface RecordListener {
        void onTouchOutside();

        void onRecordStart();

        void onRecordFinish();

        void onRecordCancel();

        void onRecordCanceling();
    }

    public enum RecordStatus {
        TouchOutside, RecordFinish, RecordStart, RecordCancel, RecordCanceling
    }
}

/*
 * Tracks when each whisper session was first recorded and, while any are tracked, wakes a listener
 * every 500 ms so it can refresh countdowns read from getRemainingTime. One lazily created
 * instance holds the start-time map and a Handler whose message 1 is the tick. scheduleTick keeps
 * at most one tick queued and stops ticking once the map is empty. Times come from
 * SystemClock.elapsedRealtime, so they keep counting through deep sleep.
 */
package de.selririx.service;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public class WhisperNotifyController {
    private static final String tag = WhisperNotifyController.class.getSimpleName();
    private static WhisperNotifyController instance;
    private ConcurrentHashMap<String, Long> whisperTimes = new ConcurrentHashMap<String, Long>();
    private WhisperNotifyListener listener;
    private static final Long timeoutMillis = 8000L;

    /**
     * The Handler is created with the no-argument constructor, so ticks run on the looper of the
     * thread that constructs the controller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyListener();
                    scheduleTick();
                    break;
            }
        }
    };

    public static WhisperNotifyController getInstance() {
        if (instance == null) {
            instance = new WhisperNotifyController();
        }
        return instance;
    }

    private WhisperNotifyController() {
    }

    public void setWhisperNotifyListener(WhisperNotifyListener listener) {
        this.listener=listener;
        // A new listener is updated at once. With a null listener the pending ticks are dropped,
        // but scheduleTick below posts a new tick while whispers remain, and those ticks then skip
        // notifying.
        if (listener != null) {
            listener.onUpdate();
        }
        else {
            handler.removeMessages(1);
        }
        scheduleTick();
    }

    public void clear() {
        handler.removeMessages(1);
        whisperTimes.clear();
    }

    final void notifyListener() {
        if (listener != null) {
            listener.onUpdate();
        }
    }

    public void recordWhisper(String sessionId) {
        // A repeated record keeps the first start time, so the countdown is not restarted.
        if (!whisperTimes.containsKey(sessionId)) {
            putWhisper(sessionId,SystemClock.elapsedRealtime());
        }
    }

    public Long removeWhisper(final String sessionId) {
        Long result = whisperTimes.remove(sessionId);
        if (whisperTimes.size() < 1) {
            handler.removeMessages(1);
        }
        return result;
    }

    private void putWhisper(String sessionId, long upTimeMillis) {
        whisperTimes.put(sessionId, upTimeMillis);
        scheduleTick();
    }

    final void scheduleTick() {
        if (whisperTimes.size() < 1) {
            handler.removeMessages(1);
        } else {
            // Checking hasMessages first stops repeated puts from queueing a second tick.
            if (!handler.hasMessages(1))
                handler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    public Long getRemainingTime(String sessionId) {
        Long startTime = whisperTimes.get(sessionId);
        // The 8000 ms timeout plus 500 ms: a session started 3000 ms ago gives 8000 - 3000 + 500 =
        // 5500. The value goes negative once that time has passed, and entries leave only through
        // removeWhisper or clear.
        if (startTime == null) return (Long)null;
        else return timeoutMillis - (SystemClock.elapsedRealtime() - startTime)+ 500L;
    }

    public interface WhisperNotifyListener {
        void onUpdate();
    }
}

/*
 * Delivers background task results on the main thread: message code 1 finishes the task with the
 * first posted value, and code 2 passes all posted values to its progress callback.
 */
package de.selririx.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InternalHandler extends Handler {
    InternalHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        switch (msg.what) {
        case 1:
            // There is only one result
            result.task.finish(result.data[0]);
            break;
        case 2:
            // Progress update
            result.task.onProgressUpdate(result.data);
            break;
        }
    }
}

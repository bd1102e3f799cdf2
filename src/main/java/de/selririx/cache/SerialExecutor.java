/*
 * Queues runnables and hands them one at a time to WyAsyncTask's thread pool, so tasks run in
 * submission order without overlapping.
 */
package de.selririx.cache;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * <p>
 * An {@link Executor} that executes tasks one at a time in serial order.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    Runnable active;

    public synchronized void execute(final Runnable r) {
        // The wrapper calls scheduleNext in finally, so the next task starts even when one throws.
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when nothing runs; otherwise the running task's wrapper picks this
        // one up.
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            WyAsyncTask.THREAD_POOL_EXECUTOR.execute(active);
        }
    }
}

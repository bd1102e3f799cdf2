package de.selririx.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil$PaThreadPoolExecutor extends ThreadPoolExecutor {
    public ThreadPoolUtil$PaThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<PriorityRunnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // Throws ClassCastException unless the queue is a PriorityBlockingQueue.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, (PriorityBlockingQueue) workQueue, threadFactory, handler);
    }

    /**
     * Calls super.execute directly; going through this.execute would wrap again and recurse
     * without end.
     */
    public void executePriority(PriorityRunnable command) {
        super.execute(command);
    }

    /**
     * Plain Runnables are wrapped in NormalRunnable so every queued element is a PriorityRunnable
     * the comparator can order.
     */
    @Override // java.util.concurrent.ThreadPoolExecutor, java.util.concurrent.Executor
    public void execute(Runnable command) {
        executePriority(new NormalRunnable(command));
    }
}

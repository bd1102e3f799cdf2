package de.selririx.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    private static final ThreadFactory threadFactory = new ThreadPoolUtil$1();
    private static final BlockingQueue<PriorityRunnable> workQueue = new ThreadPoolUtil$2(5, new PriorityRunnableComparator());
    /**
     * The priority queue is unbounded, so offers never fail and the pool stays at its 5 core
     * threads; 128 and the keep-alive are never reached.
     */
    private static final ThreadPoolUtil$PaThreadPoolExecutor threadPoolExecutor = new ThreadPoolUtil$PaThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolUtil$PaRejectedExecutionHandler());

    public static ThreadPoolUtil$PaThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }
}

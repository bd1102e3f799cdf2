/*
 * Keeps one shared thread pool whose unbounded work queue orders tasks with a
 * PriorityRunnableComparator. execute wraps each plain Runnable in a NormalRunnable, and
 * executePriority hands a PriorityRunnable straight to the pool, so the queue only holds
 * PriorityRunnable entries. Worker threads come from PaThreadFactory, and rejected tasks go to a
 * handler with an empty body.
 */
package de.selririx.utils;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
    /**
     * Static fields initialize in textual order, so the factory and queue must stay above the
     * executor; placed below it, they would still be null when the executor is built.
     */
    private static final ThreadFactory threadFactory = new PaThreadFactory();
    private static final BlockingQueue<PriorityRunnable> workQueue = new PriorityTaskQueue(5, new PriorityRunnableComparator());
    private static final PaThreadPoolExecutor threadPoolExecutor = new PaThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory, new PaRejectedExecutionHandler());

    public static PaThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    static final class PaThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so threads are named PaThreadPool #1, #2 and so on; getAndIncrement keeps
         * the numbers unique when threads are created at the same time.
         */
        private final AtomicInteger threadCount = new AtomicInteger(1);

        PaThreadFactory() {
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable r) {
            return new Thread(r, "PaThreadPool #" + this.threadCount.getAndIncrement());
        }
    }

    static final class PriorityTaskQueue extends PriorityBlockingQueue<PriorityRunnable> {
        PriorityTaskQueue(int initialCapacity, Comparator comparator) {
            super(initialCapacity, comparator);
        }

        @Override // java.util.concurrent.PriorityBlockingQueue, java.util.concurrent.BlockingQueue
        public PriorityRunnable take() throws InterruptedException {
            // Both overrides route through takeTask and pollTask, which call the superclass, so
            // worker threads get plain PriorityBlockingQueue behaviour without recursing.
            return takeTask();
        }

        @Override // java.util.concurrent.PriorityBlockingQueue, java.util.concurrent.BlockingQueue
        public PriorityRunnable poll(long timeout, TimeUnit unit) throws InterruptedException {
            return pollTask(timeout, unit);
        }

        public PriorityRunnable takeTask() throws InterruptedException {
            return super.take();
        }

        public PriorityRunnable pollTask(long timeout, TimeUnit unit) throws InterruptedException {
            return super.poll(timeout, unit);
        }
    }

    public static class PaThreadPoolExecutor extends ThreadPoolExecutor {
        public PaThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<PriorityRunnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
            // The raw cast lets a BlockingQueue<PriorityRunnable> fill the superclass's
            // BlockingQueue<Runnable> parameter; a queue that is not a PriorityBlockingQueue fails
            // here with ClassCastException.
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, (PriorityBlockingQueue) workQueue, threadFactory, handler);
        }

        public void executePriority(PriorityRunnable command) {
            // Calls super.execute, not execute: the override below would wrap the task again and
            // call back here without end.
            super.execute(command);
        }

        @Override // java.util.concurrent.ThreadPoolExecutor, java.util.concurrent.Executor
        public void execute(Runnable command) {
            // NormalRunnable must be a PriorityRunnable subtype for this call to compile, which
            // keeps every queued entry comparable.
            executePriority(new NormalRunnable(command));
        }
    }

    public static class PaRejectedExecutionHandler implements RejectedExecutionHandler {
        /**
         * A rejected task reaches this empty body, so execute returns without running it.
         */
        @Override // java.util.concurrent.RejectedExecutionHandler
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    }
}

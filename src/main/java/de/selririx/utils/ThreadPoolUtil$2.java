package de.selririx.utils;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Orders tasks by PriorityRunnableComparator; 5 is only the initial capacity, and the queue grows
 * without limit.
 */
final class ThreadPoolUtil$2 extends PriorityBlockingQueue<PriorityRunnable> {
    ThreadPoolUtil$2(int initialCapacity, Comparator comparator) {
        super(initialCapacity, comparator);
    }

    /**
     * take and poll hand workers a PriorityRunnable, which holds because the executor wraps every
     * task before queuing it.
     */
    @Override // java.util.concurrent.PriorityBlockingQueue, java.util.concurrent.BlockingQueue
    public PriorityRunnable take() throws InterruptedException {
        return takeTask();
    }

    @Override // java.util.concurrent.PriorityBlockingQueue, java.util.concurrent.BlockingQueue
    public PriorityRunnable poll(long j, TimeUnit unit) throws InterruptedException {
        return pollTask(j, unit);
    }

    public PriorityRunnable takeTask() throws InterruptedException {
        return (PriorityRunnable) super.take();
    }

    public PriorityRunnable pollTask(long j, TimeUnit unit) throws InterruptedException {
        return (PriorityRunnable) super.poll(j, unit);
    }
}

package de.selririx.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ThreadPoolUtil$1 implements ThreadFactory {
    /**
     * Starts at 1 and is atomic, so threads created concurrently get distinct names "PaThreadPool
     * #1", "#2" and so on.
     */
    private final AtomicInteger threadCount = new AtomicInteger(1);

    ThreadPoolUtil$1() {
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable r) {
        return new Thread(r, "PaThreadPool #" + this.threadCount.getAndIncrement());
    }
}

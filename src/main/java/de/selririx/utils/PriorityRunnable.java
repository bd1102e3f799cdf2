package de.selririx.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task of the priority pool: higher priority runs first, equal ones in the order queued.
 */
public abstract class PriorityRunnable implements Runnable {

	public static final int PRIORITY_NORMAL = 0;

	private static final AtomicLong counter = new AtomicLong();

	final int priority;
	final long sequence = counter.getAndIncrement();

	public PriorityRunnable(int priority) {
		this.priority = priority;
	}
}

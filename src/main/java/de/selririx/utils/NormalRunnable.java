package de.selririx.utils;

/**
 * A plain Runnable at normal priority.
 */
public class NormalRunnable extends PriorityRunnable {

	private final Runnable runnable;

	public NormalRunnable(Runnable runnable) {
		super(PRIORITY_NORMAL);
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.run();
	}
}

package de.selririx.widget.pulltorefresh;

import android.view.animation.Interpolator;

import android.support.v4.view.ViewCompat;

/**
 * Scrolls the target's header from `from` to `to` over `duration` ms, one step per animation
 * frame.
 */
final class SmoothScrollRunnable implements Runnable {
	final PullToRefreshBase target;
	private boolean continueRunning;
	private long startTime;
	private final int from;
	private final int to;
	private int currentY;
	private final Interpolator interpolator;
	private final long duration;
	private SmoothScrollFinishedListener listener;

	public SmoothScrollRunnable(PullToRefreshBase target, int fromY, int toY, long duration, SmoothScrollFinishedListener listener) {
		this.target = target;
		this.continueRunning = true;
		this.startTime = -1;
		this.currentY = -1;
		this.from = fromY;
		this.to = toY;
		this.interpolator = target.scrollInterpolator;
		this.duration = duration;
		this.listener = listener;
	}

	public void run() {

		/**
		 * Only set startTime if this is the first time we're starting,
		 * else actually calculate the Y delta
		 */
		float normalizedTime;
		// The first frame only records the start time and reports progress 0 without moving.
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
			normalizedTime = 0f;
		} else {
			long oneSecond = 1000;
			// Long division: duration must be non-zero. Elapsed ms are scaled to 0..1000, then to
			// 0..1, e.g. 50 ms of 200 gives 0.25.
			float elapsed = Math.max(Math.min(oneSecond * (System.currentTimeMillis() - startTime) / duration, 1000f), 0f);
			normalizedTime = elapsed / oneSecond;
			// currentY equals `to` only when the interpolation returns 1. The loop ends on that
			// exact match.
			int deltaY = Math.round((from - to) * interpolator.getInterpolation(normalizedTime));
			currentY = from - deltaY;
			target.setHeaderScroll(currentY);
		}

		// If we're not at the target Y, keep going...
		if (continueRunning && to != currentY) {
			ViewCompat.postOnAnimation(target, this);
			if (null != target.scrollProgressListener) {
				target.scrollProgressListener.onScrollProgress(normalizedTime);
			}
		} else {
			// The finish listener fires before the final progress callback of 1.0.
			if (null != listener) {
				listener.onSmoothScrollFinished();
			}
			/**
			 * Fire last listener callback before we exit
			 */
			if (null != target.scrollProgressListener) {
				target.scrollProgressListener.onScrollProgress(1.0f);
			}
		}
	}

	/**
	 * Removes the queued frame, so no further steps run.
	 */
	public void stop() {
		this.continueRunning = false;
		target.removeCallbacks(this);
	}
}

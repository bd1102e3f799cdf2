/*
 * Callback run when a smooth header scroll reaches its target.
 */
package de.selririx.widget.pulltorefresh;

interface SmoothScrollFinishedListener {
	void onSmoothScrollFinished();
}

/*
 * Puts higher priority first, then lower sequence first; e.g. priorities 5 and 0 give the 5 first.
 */
package de.selririx.utils;

import java.util.Comparator;

public class PriorityRunnableComparator implements Comparator<PriorityRunnable> {

	@Override
	public int compare(PriorityRunnable a, PriorityRunnable b) {
		if (a.priority != b.priority) {
			return a.priority > b.priority ? -1 : 1;
		}
		// Compares the values instead of subtracting them, since a long difference cast to an int
		// could flip its sign.
		return a.sequence < b.sequence ? -1 : (a.sequence == b.sequence ? 0 : 1);
	}
}

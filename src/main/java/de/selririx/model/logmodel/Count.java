/*
 * Mutable holder for a single int count, which stays zero until set.
 */
package de.selririx.model.logmodel;

public class Count {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

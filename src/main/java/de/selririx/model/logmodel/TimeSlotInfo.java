/*
 * Plain int triple of start, end and count for one time slot, all zero until set; MediaInfo holds
 * a list of these.
 */
package de.selririx.model.logmodel;

public class TimeSlotInfo {

	private int start;
	private int end;
	private int count;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

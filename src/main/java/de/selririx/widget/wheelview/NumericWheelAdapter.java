/*
 * Supplies a WheelView with the consecutive integers from min to max as text.
 */
package de.selririx.widget.wheelview;

/**
 * The numbers from min to max, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		// min 1 and max 12 give 12 items; a max below min gives 0, not a negative count.
		return Math.max(max - min + 1, 0);
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(min + index);
	}
}

package de.selririx.widget.wheelview;

/**
 * The items a WheelView scrolls through.
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}

/*
 * Told by a WheelView of each change of its current item index.
 */
package de.selririx.widget.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

package de.selririx.widget.wheelview;

/**
 * month is zero-based, as in Calendar.
 */
public interface OnWheelDatePickChangedListener {
	void onDatePickChanged(int year, int month, int day);
}

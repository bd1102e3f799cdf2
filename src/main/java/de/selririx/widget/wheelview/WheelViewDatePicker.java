/*
 * Keeps three wheels whose indexes encode the date: the year minus 1900, the zero-based month, and
 * the day minus one. A year or month change rebuilds the day wheel for that month's length before
 * the listener is told. Listeners are attached last, so the initial selection reports nothing.
 */
package de.selririx.widget.wheelview;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels, from 1900 up to the year of maxTime.
 */
public class WheelViewDatePicker extends LinearLayout implements OnWheelChangedListener {
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private OnWheelDatePickChangedListener listener;

	public WheelViewDatePicker(Context context, int year, int month, int day, long maxTime) {
		super(context);
		Calendar calendar = Calendar.getInstance();
		// A maxTime of 0 or below makes the current year the last one.
		calendar.setTimeInMillis(maxTime > 0 ? maxTime : System.currentTimeMillis());
		yearWheel = addWheel(new NumericWheelAdapter(1900, calendar.get(Calendar.YEAR)), year - 1900);
		monthWheel = addWheel(new NumericWheelAdapter(1, 12), month);
		// With no adapter the count is 0, so this selection is ignored.
		dayWheel = addWheel(null, 0);
		updateDays();
		dayWheel.setCurrentItem(day - 1);
		yearWheel.setOnWheelChangedListener(this);
		monthWheel.setOnWheelChangedListener(this);
		dayWheel.setOnWheelChangedListener(this);
	}

	private WheelView addWheel(WheelAdapter adapter, int current) {
		WheelView wheel = new WheelView(getContext());
		wheel.setVisibleItems(3);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		return wheel;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Day 1 keeps set from rolling over into the next month. For 1900 + 124 and month 1 this
		// is February 2024, whose maximum is 29.
		calendar.set(1900 + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		dayWheel.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// The 31st (index 30) becomes the 29th (index 28) in that month.
		dayWheel.setCurrentItem(dayWheel.getCurrentItem());
	}

	public void setOnWheelDatePickChangedListener(OnWheelDatePickChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel != dayWheel) {
			updateDays();
		}
		if (listener != null) {
			listener.onDatePickChanged(1900 + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
					dayWheel.getCurrentItem() + 1);
		}
	}
}

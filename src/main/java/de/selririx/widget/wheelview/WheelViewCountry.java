/*
 * Puts a province wheel and a city wheel side by side at equal width, and keeps the city wheel
 * listing the chosen province's sub-areas. Both wheels get this object as their only change
 * listener, and only after the initial selections are made, so construction reports nothing. A
 * province change rebuilds the city adapter before the outside listener hears of it.
 */
package de.selririx.widget.wheelview;

import android.content.Context;
import android.widget.LinearLayout;

import de.selririx.utils.country.City;
import de.selririx.utils.country.Province;

import java.util.List;

/**
 * Province and city wheels; the city wheel follows the chosen province.
 */
public class WheelViewCountry extends LinearLayout implements OnWheelChangedListener {

	public interface OnCountryWheelChangedListener {
		void onCountryChanged(Province province, int cityIndex);
	}

	private final List<Province> provinces;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;
	private OnCountryWheelChangedListener listener;

	public WheelViewCountry(Context context, List<Province> provinces, Province selected, int cityIndex) {
		super(context);
		this.provinces = provinces;
		provinceWheel = new WheelView(context);
		cityWheel = new WheelView(context);
		provinceWheel.setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return WheelViewCountry.this.provinces.size();
			}

			@Override
			public String getItem(int index) {
				return WheelViewCountry.this.provinces.get(index).getAreaName();
			}
		});
		// A selected province missing from the list gives indexOf -1, which becomes 0.
		provinceWheel.setCurrentItem(selected == null ? 0 : Math.max(provinces.indexOf(selected), 0));
		updateCities();
		cityWheel.setCurrentItem(cityIndex);
		for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel}) {
			wheel.setVisibleItems(3);
			wheel.setOnWheelChangedListener(this);
			addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	private void updateCities() {
		final List<City> cities = provinces.get(provinceWheel.getCurrentItem()).getSubAreas();
		cityWheel.setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				// Null sub-areas give an empty wheel.
				return cities == null ? 0 : cities.size();
			}

			@Override
			public String getItem(int index) {
				return cities.get(index).getAreaName();
			}
		});
		// Reclamps the kept city index to the new list, e.g. 7 becomes 2 for a province with 3
		// cities. When that changes the index, onChanged runs for the city wheel first.
		cityWheel.setCurrentItem(cityWheel.getCurrentItem());
	}

	public void setCountryWheelChangedListener(OnCountryWheelChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		}
		if (listener != null) {
			listener.onCountryChanged(provinces.get(provinceWheel.getCurrentItem()), cityWheel.getCurrentItem());
		}
	}
}

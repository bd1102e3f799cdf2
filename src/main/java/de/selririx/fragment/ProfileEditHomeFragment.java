/*
 * Lets the user edit their home, which is stored on the user as a single string of the form
 * "province city" separated by one space. onCreateView splits that string into two text fields. A
 * wheel picker opened from the row updates the fields through onCountryChanged, which also
 * remembers the selection so the picker reopens at it. Save joins the fields again, sends an
 * update request, and on success stores the returned user and closes the screen.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.UpdateUserInfoRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.country.City;
import de.selririx.utils.country.CountryUtils;
import de.selririx.utils.country.Province;
import de.selririx.widget.ActionbarButton;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.wheelview.WheelViewCountry;
import de.selririx.widget.wheelview.WheelViewCountry.OnCountryWheelChangedListener;

import java.util.List;

public class ProfileEditHomeFragment extends WyFragment implements
		OnClickListener, OnCountryWheelChangedListener {

	UserInfo currentUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentUser = AuthHelper.getInstance().getCurrentUser();
		// Provinces are loaded once here so that the picker has data before its first use.
		loadProvinces();
	}

	private List<Province> provinces;

	private List<Province> loadProvinces() {
		// If loading throws, the error is printed and provinces stays null, and the next call
		// tries to load again.
		if (provinces == null) {
			try {
				provinces = CountryUtils.loadProvinces(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return provinces;
	}

	View actionView;
	ActionbarButton actionButton;

	private View homeRow;
	TextView provinceText, cityText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile_edit_home,
				container, false);
		{
			homeRow = rootView.findViewById(R.id.country_row);
			homeRow.setOnClickListener(this);
			provinceText = (TextView) rootView.findViewById(R.id.country_text);
			cityText = (TextView) rootView.findViewById(R.id.city_text);
		}
		{
			String home = currentUser.getHome();
			if (!TextUtils.isEmpty(home)) {
				// Only two parts count as province plus city. For example "A B" fills both fields,
				// while "A B C" shows only "A" and leaves the city blank.
				String[] arr = home.split(" ");
				provinceText.setText(arr[0]);
				if (arr.length == 2) {
					cityText.setText(arr[1]);
				}
			}
		}
		return rootView;
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new StandardActionBar(this) {
			@Override
			public String getTitle() {
				return getString(R.string.label_edit_home);
			}

			@Override
			public View createActionView(LayoutInflater inflater,
					ViewGroup container) {
				View actionBar = inflater.inflate(R.layout.actionbar_layout,
						container);
				ActionbarButton button = (ActionbarButton) actionBar
						.findViewById(R.id.right_button);
				button.setText(R.string.btn_cancel);
				// The listener is set on the whole inflated layout, not just the button, so a tap
				// anywhere on it hides the keyboard and closes the screen without saving.
				actionBar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftInput();
						getActivity().finish();
					}
				});

				return actionBar;
			}

			@Override
			public View createTitleView(LayoutInflater inflater,
					ViewGroup container) {
				actionView = inflater.inflate(R.layout.actionbar_layout,
						container);
				actionButton = (ActionbarButton) actionView
						.findViewById(R.id.right_button);
				actionButton.setText(R.string.btn_save);
				actionView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String countryText = provinceText.getText().toString();
						// Nothing is sent while no province is chosen. With province "A" and city
						// "B" the request sends "A B". With an empty city it sends just "A",
						// without a trailing space.
						if (!TextUtils.isEmpty(countryText)) {
							String home = String.format("%s %s", countryText,
									cityText.getText());
							if (TextUtils.isEmpty(cityText.getText())) {
								home = countryText;
							}
							new UpdateUserInfoRequest(getActivity(),
									getLoaderManager(),
									new AbstractApiCallbacks<UserInfo>() {

										@Override
										protected void onSuccess(UserInfo response) {
											// The returned user replaces both the local copy and
											// the shared current user, so other screens see the
											// new home.
											currentUser = response;
											AuthHelper.getInstance().setCurrentUser(
													response);
											getActivity().finish();
										}

										@Override
										protected void onRequestFail(
												ApiResponse<UserInfo> resonse) {
											super.onRequestFail(resonse);
											// On failure the screen stays open and the server's
											// message is shown.
											ResponseMessage
													.showResponseMessage(
															getActivity(),
															resonse);
										};

									}).updateHome(home);
						}
					}
				});
				return actionView;
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.country_row:
			showHomePicker();
			break;
		}
	}

	private void showHomePicker() {
		WheelViewCountry wheelView = new WheelViewCountry(getActivity(),
				provinces, selectedProvince, selectedCityIndex);
		wheelView.setCountryWheelChangedListener(this);

		WuyaDialogBuilder builder = new WuyaDialogBuilder(getActivity());
		builder.setCustomView(wheelView);

		builder.setMessage(R.string.label_choose_home);
		builder.setPositiveButton(R.string.btn_ok, null);

		builder.getDialog().show();

		// With no province chosen yet, the first province and its first city are applied at once,
		// so the fields match what the wheel shows.
		if (TextUtils.isEmpty(provinceText.getText().toString())) {
			onCountryChanged(provinces.get(0), 0);
		}
	}

	private Province selectedProvince;
	private int selectedCityIndex;

	@Override
	public void onCountryChanged(Province province, int selectedIndex) {
		selectedProvince = province;
		selectedCityIndex = selectedIndex;
		provinceText.setText(province.getAreaName());
		if (!CollectionUtils.isEmpty(province.getSubAreas())) {
			List<City> list = province.getSubAreas();
			City city;
			// An index past the end is clamped to the last city and stored. For example, index 5
			// with 3 cities selects index 2.
			if (selectedIndex < list.size()) {
				city = list.get(selectedIndex);
			} else {
				selectedCityIndex = list.size() - 1;
				city = list.get(selectedCityIndex);
			}

			cityText.setText(city.getAreaName());
		} else {
			// A province without sub-areas clears the city, so Save then sends only the province
			// name.
			cityText.setText("");
		}
	}
}

/*
 * Edits one field of the signed-in user's profile, chosen by the int edit type passed in the
 * arguments. onCreate reads that type and the server time and loads the current user; onViewReady
 * then shows only the input section for that type and fills it from the user. The action-bar save
 * button calls save(), which checks the input for the active type and sends the matching update
 * request through a ProfileUpdateCallback while a loading fragment is shown. For the school type,
 * picking a school in SelectSchoolFragment returns through onActivityResult and triggers
 * fetchAcademies. That fetch fills schoolList and selectedSchoolIndex, which isInputValid and save
 * then read together with selectedYear.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.ApiResponseCode;
import de.selririx.api.request.FetchCollegeListRequest;
import de.selririx.api.request.UpdateIdentificationRequest;
import de.selririx.api.request.UpdateSchoolRequest;
import de.selririx.api.request.UpdateSeniorSchoolRequest;
import de.selririx.api.request.UpdateUserInfoRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.fragment.base.WyFragment.StandardActionBar;
import de.selririx.model.BaseResponse;
import de.selririx.model.Constellation;
import de.selririx.model.ProfileEditType;
import de.selririx.model.SchoolInfo;
import de.selririx.model.UserConfigInfo;
import de.selririx.model.UserInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.StartupService;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.MaxLengthTextWatcher;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.ActionbarButton;
import de.selririx.widget.BaseDialog;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.WuyaDialogBuilder.Type;
import de.selririx.widget.wheelview.NumericWheelAdapter;
import de.selririx.widget.wheelview.OnWheelChangedListener;
import de.selririx.widget.wheelview.OnWheelDatePickChangedListener;
import de.selririx.widget.wheelview.WheelView;
import de.selririx.widget.wheelview.WheelViewDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProfileEditFragment extends WyFragment
		implements View.OnClickListener {

	/**
	 * Edit type value; it picks the section in onViewReady and save, and it is also the index into
	 * profileTitles, so it must be in range for that array.
	 */
	protected int profileEditType = ProfileEditType.Name.getValue();

	/**
	 * Year taken from serverTime; it is the upper bound of the year wheel and the default year
	 * when none is chosen.
	 */
	private int currentYear;
	private String[] profileTitles;

	private UserInfo currentUser;

	/**
	 * Reference "now" for age calculation and the date picker; it falls back to the device clock
	 * when the argument is missing or not positive.
	 */
	private long serverTime;
	private View textInputRow;
	private View inputContainer;
	private EditText inputEdit;
	private View clearButton;
	private EditText multiLineEdit;
	private TextView wordCountText;

	private LinearLayout pickerRow;
	private TextView labelText;
	private TextView ageText;
	private ImageView birthdayArrow;
	private View birthdayContainer;
	private View constellationRow;
	private TextView constellationText;
	private ImageView constellationIcon;
	private TextView homeTitleText;
	private View saveButtonRow;
	/**
	 * Set only in createTitleView; enableSave and disableSave do nothing while it is null.
	 */
	View saveButtonView;
	private View schoolRow;
	private TextView schoolNameText;
	private View seniorSchoolRow;
	private TextView seniorSchoolNameText;
	TextView academyText;
	private TextView yearText;
	private View schoolSelectRow;
	private View seniorSchoolSelectRow;
	private View yearRow;
	View academyRow;
	private View wuyaAccountRow;
	private TextView hintText;
	ActionbarButton saveButton;

	private String schoolId;
	private String schoolName;
	private String seniorSchoolId;
	private String seniorSchoolName;
	/**
	 * Index into schoolList of the chosen academy, or -1 when none is chosen.
	 */
	int selectedSchoolIndex;
	/**
	 * Academies of the current school as returned by fetchAcademies; setupSchoolInput starts it
	 * empty.
	 */
	List<SchoolInfo> schoolList;

	/**
	 * Decides what a tap on picker_row does: true opens the birthday picker, false goes to
	 * onNoPickerClick.
	 */
	private boolean isBirthdayMode = true;

	/**
	 * Birth date in epoch milliseconds; 0 means no date is known yet.
	 */
	long birthTime;

	/**
	 * Chosen school year; any value below 1900, including the initial 0, counts as not chosen.
	 */
	int selectedYear;

	private BaseDialog loadingDialog;
	private BaseDialog invalidNameDialog;

	/**
	 * Whether the current school has academies; save uses it to pick between the academy path and
	 * the school-only path. The last fetch result sets it.
	 */
	boolean hasSchoolList = true;

	/**
	 * Resolves the edit type and server time before any view exists, so currentYear and birthTime
	 * are ready for onViewReady. Example: a server time argument of 0 or -1 is replaced by
	 * System.currentTimeMillis().
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The loading dialog is built here, so showLoading and hideLoading work once onCreate has
		// run.
		initLoadingDialog();
		Bundle args = getArguments();
		if (args != null) {
			profileEditType = args.getInt(
					"argument_profile_edit_type",
					ProfileEditType.Name.getValue());
			serverTime = args.getLong(
					"argument_profile_edit_servertime",
					System.currentTimeMillis());
			if (serverTime <= 0) {
				serverTime = System.currentTimeMillis();
			}
		} else {
			serverTime = System.currentTimeMillis();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(serverTime);
		currentYear = calendar.get(Calendar.YEAR);
		profileTitles = getResources().getStringArray(
				R.array.model_profileedit_title);
		currentUser = AuthHelper.getInstance().getCurrentUser();
		if (currentUser != null) {
			// A stored birth of 0 is treated as missing and leaves birthTime at 0.
			if (currentUser.getBirth() != 0) {
				birthTime = currentUser.getBirth();
			}
		}
	}

	/**
	 * Inflates the layout and caches every view that the setup and save methods use; all sections
	 * start hidden and are made visible later by the setup method that matches the edit type.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_profile_edit, container, false);
		inputContainer = contentView.findViewById(R.id.input_container);
		inputEdit = (EditText) contentView.findViewById(R.id.inputEdit);
		clearButton = contentView.findViewById(R.id.btnClear);
		schoolRow = contentView.findViewById(R.id.school_row);
		seniorSchoolRow = contentView.findViewById(R.id.senior_school_row);
		pickerRow = (LinearLayout) contentView.findViewById(R.id.picker_row);
		textInputRow = contentView.findViewById(R.id.multi_line_container);
		academyText = (TextView) contentView.findViewById(R.id.academy_name);
		yearText = (TextView) contentView.findViewById(R.id.school_year);
		academyRow = contentView.findViewById(R.id.academy);
		yearRow = contentView.findViewById(R.id.year);
		ageText = (TextView) contentView.findViewById(R.id.age);
		constellationRow = contentView.findViewById(R.id.constellation_row);
		birthdayArrow = (ImageView) contentView.findViewById(R.id.picker_arrow);
		constellationText = (TextView) contentView.findViewById(R.id.constellation_text);
		constellationIcon = (ImageView) contentView
				.findViewById(R.id.constellation_text_icon);
		multiLineEdit = (EditText) contentView.findViewById(R.id.multi_line_edittext);
		wordCountText = (TextView) contentView.findViewById(R.id.word_count_text);
		schoolNameText = (TextView) contentView.findViewById(R.id.school_name);
		seniorSchoolNameText = (TextView) contentView
				.findViewById(R.id.senior_school_name);
		schoolSelectRow = contentView.findViewById(R.id.school);
		seniorSchoolSelectRow = contentView.findViewById(R.id.senior_school);
		labelText = (TextView) contentView.findViewById(R.id.label);
		birthdayContainer = contentView.findViewById(R.id.birthday_container);
		homeTitleText = (TextView) contentView.findViewById(R.id.home_title);
		saveButtonRow = contentView.findViewById(R.id.save_button_row);
		wuyaAccountRow = contentView.findViewById(R.id.wuya_account);
		hintText = (TextView) contentView.findViewById(R.id.hint_text);
		return contentView;
	}

	/**
	 * Builds the non-cancelable dialog used only while fetchAcademies is running; profile updates
	 * use LoadingDialogFragment instead.
	 */
	private void initLoadingDialog() {
		loadingDialog = new BaseDialog(getActivity(),
				R.style.Theme_WysCustomDialog);
		loadingDialog.setContentView(R.layout.dialog_loading_ladybug);
		TextView message = (TextView) loadingDialog.findViewById(R.id.hintText);
		message.setVisibility(View.VISIBLE);
		message.setText(R.string.network_loading);
		loadingDialog.setCancelable(false);

	}

	protected void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Dispatches on the edit type to the matching setup method; a type with no branch leaves every
	 * section hidden.
	 */
	@Override
	protected void onViewReady() {
		super.onViewReady();
		if (profileEditType == ProfileEditType.Name.getValue()) {
			setupTextInput(ProfileEditType.Name);
			hintText.setText(R.string.profile_edit_hint_name);
			hintText.setVisibility(View.VISIBLE);
		} else if (profileEditType == ProfileEditType.WuyaAccount.getValue()) {
			setupTextInput(ProfileEditType.WuyaAccount);
			inputEdit.setHint(R.string.wuya_account_hint_text);
			wuyaAccountRow.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
		} else if (profileEditType == ProfileEditType.Birthday.getValue()) {
			setupBirthdayInput();
		} else if (profileEditType == ProfileEditType.PersonalSignal.getValue()) {
			setupSignatureInput();
		} else if (profileEditType == ProfileEditType.Hobby.getValue()) {
			setupHobbyInput();
		} else if (profileEditType == ProfileEditType.SchoolInfo.getValue()) {
			setupSchoolInput();
		} else if (profileEditType == ProfileEditType.Home.getValue()) {
			setupHomeInput();
		} else if (profileEditType == ProfileEditType.Gender.getValue()) {
		} else if (profileEditType == ProfileEditType.SeniorSchoolInfo
				.getValue()) {
			setupSeniorSchoolInput();
		}
	}

	protected void onValidationChanged(boolean valid) {
	}

	/**
	 * Reports through onValidationChanged whether the school form can be saved, checking in order:
	 * year of 1900 or later, a school id, then an academy. An empty academy list counts as valid
	 * because the school has nothing to choose from. Example: year 2015, school set, list of 3 and
	 * index -1 gives false; the same with an empty list gives true.
	 */
	protected boolean isInputValid() {
		Boolean isValid = Boolean.FALSE;
		if (selectedYear < 1900) {
			onValidationChanged(Boolean.FALSE);
			isValid = Boolean.FALSE;
		} else if (TextUtils.isEmpty(schoolId)) {
			onValidationChanged(Boolean.FALSE);
			isValid = Boolean.FALSE;
		} else if (CollectionUtils.isEmpty(schoolList)) {
			onValidationChanged(Boolean.TRUE);
			isValid = Boolean.TRUE;
		} else if (selectedSchoolIndex < 0) {
			onValidationChanged(Boolean.FALSE);
			isValid = Boolean.FALSE;
		} else {
			onValidationChanged(Boolean.TRUE);
			isValid = Boolean.TRUE;
		}
		return isValid;
	}

	/**
	 * Shows the multi-line editor with a 40-character watcher and a live counter of remaining
	 * characters. Example: typing 12 characters leaves the counter at 28.
	 */
	private void setupSignatureInput() {
		showSoftInput();
		textInputRow.setVisibility(View.VISIBLE);
		multiLineEdit.addTextChangedListener(new MaxLengthTextWatcher(multiLineEdit,
				40) {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				updateWordCount(40
						- currentLength);
			}
		});
		// Sets the counter before setText so an empty signature shows the full 40.
		updateWordCount(40);
		if (currentUser != null) {
			multiLineEdit.setText(currentUser.getSignature());
			if (!TextUtils.isEmpty(currentUser.getSignature())) {
				// Places the cursor after the existing signature.
				multiLineEdit.setSelection(multiLineEdit.getText().toString()
						.length());
			}
		}
	}

	/**
	 * Reuses the picker row as a location row: it changes the labels and hides the birthday arrow
	 * and container, and isBirthdayMode=false sends taps to onNoPickerClick.
	 */
	private void setupHomeInput() {
		isBirthdayMode = false;
		homeTitleText.setText(R.string.register_birth_title);
		labelText.setText(R.string.user_local);
		ageText.setHint(R.string.wuya_address_hint_txt);
		constellationText.setHint("");
		pickerRow.setVisibility(View.VISIBLE);
		birthdayArrow.setVisibility(View.GONE);
		birthdayContainer.setVisibility(View.GONE);
		pickerRow.setOnClickListener(this);
	}

	/**
	 * Shows the birthday row and, when a birth date is already stored, fills in age and
	 * constellation right away.
	 */
	private void setupBirthdayInput() {
		isBirthdayMode = true;
		pickerRow.setVisibility(View.VISIBLE);
		birthdayArrow.setVisibility(View.VISIBLE);
		birthdayContainer.setVisibility(View.VISIBLE);
		pickerRow.setOnClickListener(this);
		if (birthTime != 0) {
			updateBirthdayDisplay(birthTime);
		}
	}

	/**
	 * Same as the signature editor but with a 20-character limit and its own hint.
	 */
	private void setupHobbyInput() {
		showSoftInput();
		textInputRow.setVisibility(View.VISIBLE);
		multiLineEdit.setHint(R.string.hobby_hint_text);
		multiLineEdit.addTextChangedListener(new MaxLengthTextWatcher(multiLineEdit,
				20) {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				updateWordCount(20 - currentLength);
			}
		});
		updateWordCount(20);
		if (currentUser != null) {
			multiLineEdit.setText(currentUser.getHobby());
			if (!TextUtils.isEmpty(currentUser.getHobby())) {
				int selection = multiLineEdit.getText().toString().length();
				// Clamps the cursor to 20 characters. Example: a stored hobby of 25 characters
				// puts the cursor at 20.
				multiLineEdit.setSelection(selection >= 20 ? 20
						: selection);
			}
		}
	}

	/**
	 * Shows the single-line editor and attaches a length watcher per type: 20 for the account with
	 * save-button tracking, 13 for the name, 20 otherwise.
	 */
	private void setupTextInput(ProfileEditType type) {
		showSoftInput();
		inputContainer.setVisibility(View.VISIBLE);
		clearButton.setOnClickListener(this);
		if (type == ProfileEditType.WuyaAccount) {
			inputEdit.addTextChangedListener(new MaxLengthTextWatcher(inputEdit,
					20) {

						@Override
						public void afterTextChanged(Editable s) {
							super.afterTextChanged(s);
							// Enables save only while the length is between 6 and 20; see
							// updateSaveState.
							updateSaveState(currentLength);
						}
					});

		} else if (type == ProfileEditType.Name) {
			inputEdit.addTextChangedListener(new MaxLengthTextWatcher(inputEdit,
					13));
		} else {
			inputEdit.addTextChangedListener(new MaxLengthTextWatcher(inputEdit,
					20));
		}

		if (currentUser != null) {
			if (type == ProfileEditType.Name) {
				inputEdit.setText(currentUser.getName());
				if (!TextUtils.isEmpty(currentUser.getName())) {
					int selection = currentUser.getName().length();
					// Caps the cursor at 13. Example: a stored 15-character name puts it at 13.
					inputEdit.setSelection(selection <= 13 ? selection
							: 13);
				}

			} else if (type == ProfileEditType.Hobby) {
				inputEdit.setText(currentUser.getHobby());
				if (!TextUtils.isEmpty(currentUser.getHobby())) {
					inputEdit.setSelection(inputEdit.getText().toString()
							.length());
				}
			} else if (type == ProfileEditType.WuyaAccount) {
				UserConfigInfo user = AuthHelper.getInstance()
						.getCurrentUserConfig();
				// When the user config reports that an identification is already set, the screen
				// hides the keyboard and closes at once.
				if (user != null && !user.isEmptyIdentification()) {
					hideSoftInput();
					getActivity().finish();
				} else {
					// Starts with save disabled, because an empty account is below the 6-character
					// minimum.
					updateSaveState(0);
				}

			}
		} else {
			if (type == ProfileEditType.WuyaAccount) {
				updateSaveState(0);
			}
		}
	}

	/**
	 * Shows the senior-school row and prefills it only when the user has a senior school with a
	 * non-empty id.
	 */
	private void setupSeniorSchoolInput() {
		seniorSchoolSelectRow.setOnClickListener(this);

		seniorSchoolRow.setVisibility(View.VISIBLE);
		if (currentUser != null) {
			if (currentUser.getSeniorSchool() != null
					&& !TextUtils.isEmpty(currentUser.getSeniorSchool().getId())) {
				seniorSchoolId = currentUser.getSeniorSchool().getId();
				seniorSchoolName = currentUser.getSeniorSchool().getName();
				seniorSchoolNameText.setText(seniorSchoolName);
			}
		}

	}

	/**
	 * Shows the school form. When the user already has a school, it prefills the name and academy
	 * and fetches that school's academies so the stored academy can be matched to an index.
	 */
	private void setupSchoolInput() {
		schoolSelectRow.setOnClickListener(this);

		schoolRow.setVisibility(View.VISIBLE);
		academyRow.setOnClickListener(this);
		yearRow.setOnClickListener(this);
		schoolList = new ArrayList<SchoolInfo>();
		if (currentUser != null && currentUser.getSchool() != null
				&& !TextUtils.isEmpty(currentUser.getSchool().getId())) {
			schoolId = currentUser.getSchool().getId();
			schoolName = currentUser.getSchool().getName();
			schoolNameText.setText(schoolName);
			String academyId = null;
			if (currentUser.getAcademy() != null) {
				academyRow.setVisibility(View.VISIBLE);
				academyText.setText(currentUser.getAcademy().getName());
				academyId = currentUser.getAcademy().getId();
			} else {
				academyRow.setVisibility(View.GONE);
			}
			// Stays -1 until fetchAcademies finds the stored academy id in the returned list.
			selectedSchoolIndex = -1;
			fetchAcademies(schoolId, academyId);

		} else {
			selectedSchoolIndex = -1;
		}
		if (currentUser != null && !TextUtils.isEmpty(currentUser.getYear())) {
			// A year that does not parse leaves selectedYear at 0, which isInputValid and save
			// treat as no year chosen.
			try {
				selectedYear = Integer.parseInt(currentUser.getYear());
			} catch (Exception e) {
				e.printStackTrace();
			}
			updateYearText();
		}
	}

	/**
	 * Writes the number followed by the localized year suffix. Example: 2015 plus the suffix
	 * resource.
	 */
	final void updateYearText() {
		yearText.setText(selectedYear + getString(R.string.school_year));
	}

	/**
	 * Checks the input for the active edit type and starts the matching update. Each request is
	 * sent with a ProfileUpdateCallback that carries an event name for logging, and every update
	 * shows LoadingDialogFragment under the same tag.
	 */
	final void save() {
		hideSoftInput();
		if (profileEditType == ProfileEditType.Name.getValue()) {
			String nickName = inputEdit.getText().toString();
			// Rejects names that are empty or only whitespace, then names shorter than 2 or longer
			// than 13 characters, and then names for which FileUtils.isInNameList returns false.
			if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(nickName.trim())) {
				Toaster.show(getActivity(), R.string.toast_invalid_nickname);
			} else if (nickName.length() < 2) {
				Toaster.show(getActivity(), R.string.toast_invalid_nick_length);
			} else if (nickName.length() > 13) {
				Toaster.show(getActivity(), getString(R.string.invalid_nickname_length,
						13));
			} else if (!FileUtils.isInNameList(nickName)) {
				showInvalidNameDialog();
			} else {
				LoadingDialogFragment
						.newInstanceFromResource(R.string.toast_updating)
						.showIfAbsent(getChildFragmentManager(), "ProfileEditFragment");
				new UpdateUserInfoRequest(getActivity(), getLoaderManager(),
						new ProfileUpdateCallback(this, " Name"))
						.updateName(nickName);
			}

		} else if (profileEditType == ProfileEditType.WuyaAccount.getValue()) {
			final String identification = inputEdit.getText().toString();
			if (!TextUtils.isEmpty(identification)) {
				// Input outside 6 to 20 characters does nothing here; updateSaveState keeps the
				// button disabled for such lengths.
				if (identification.length() >= 6
						&& identification
								.length() <= 20) {
					if (!Utils.isAccountFormatValid(identification)) {
						showWuyaAccountHint();
					} else if (!Utils.isAccountValid(identification)) {
						showWuyaAccountInvalidHint();
					} else {
						// The account is sent only after the user confirms in a dialog; see
						// showConfirmIdentificationDialog.
						showConfirmIdentificationDialog(identification);
					}
				}
			}

		} else if (profileEditType == ProfileEditType.Birthday.getValue()) {
			// birthTime stays 0 only when the picker was never opened and the user has no stored
			// birth.
			if (birthTime != 0) {
				LoadingDialogFragment
						.newInstanceFromResource(R.string.toast_updating)
						.showIfAbsent(getChildFragmentManager(), "ProfileEditFragment");
				new UpdateUserInfoRequest(getActivity(), getLoaderManager(),
						new ProfileUpdateCallback(this, " Birthday"))
						.updateBirth(birthTime);
			} else {
				showInvalidInputToast();
			}
		} else if (profileEditType == ProfileEditType.PersonalSignal.getValue()) {
			String signatureString = multiLineEdit.getText().toString();
			if (!TextUtils.isEmpty(signatureString)) {
				// Strips line breaks so the signature is sent as one line.
				signatureString = signatureString.replace("\n", "");
			}
			LoadingDialogFragment
					.newInstanceFromResource(R.string.toast_updating)
					.showIfAbsent(getChildFragmentManager(), "ProfileEditFragment");
			new UpdateUserInfoRequest(getActivity(), getLoaderManager(),
					new ProfileUpdateCallback(this, " PersonalSignal"))
					.updateSignature(signatureString);

		} else if (profileEditType == ProfileEditType.Hobby.getValue()) {
			String signatureString = multiLineEdit.getText().toString();
			LoadingDialogFragment
					.newInstanceFromResource(R.string.toast_updating)
					.showIfAbsent(getChildFragmentManager(), "ProfileEditFragment");
			new UpdateUserInfoRequest(getActivity(), getLoaderManager(),
					new ProfileUpdateCallback(this, " Hobby"))
					.updateHobby(signatureString);
		} else if (profileEditType == ProfileEditType.SchoolInfo.getValue()) {
			if (hasSchoolList) {
				// The academy path needs a non-empty list, a chosen index and a year of 1900 or
				// later.
				if (!CollectionUtils.isEmpty(schoolList)
						&& selectedSchoolIndex >= 0 && selectedYear >= 1900) {
					String academyId = schoolList.get(selectedSchoolIndex)
							.getId();
					// When school, academy and year all match the stored profile, the screen
					// closes without a request.
					if (currentUser != null && currentUser.getSchool() != null
							&& currentUser.getSchool().getId()
									.equals(schoolId)
							&& currentUser.getAcademy() != null
							&& academyId
									.equals(currentUser.getAcademy().getId())
							&& !TextUtils.isEmpty(currentUser.getYear())
							&& currentUser.getYear().equals(
									String.valueOf(selectedYear))) {
						getActivity().finish();
					} else {
						showConfirmSchoolDialog(academyId, selectedYear);
					}

				} else {
					showInvalidInputToast();
				}
			} else {
				// School-only path, used when the fetched school has no academies: it needs only a
				// school id and a year.
				if (!TextUtils.isEmpty(schoolId) && selectedYear >= 1900) {
					if (currentUser != null && currentUser.getSchool() != null
							&& currentUser.getSchool().getId()
									.equals(schoolId)
							&& !TextUtils.isEmpty(currentUser.getYear())
							&& currentUser.getYear().equals(
									String.valueOf(selectedYear))) {
						getActivity().finish();
					} else {
						updateSchool(schoolId, selectedYear, " SchoolInfo");
					}

				} else {
					showInvalidInputToast();
				}
			}
		} else if (profileEditType == ProfileEditType.SeniorSchoolInfo
				.getValue()) {
			// An unchanged senior school closes the screen; otherwise the new id is sent.
			if (!TextUtils.isEmpty(seniorSchoolId)) {
				if (currentUser != null
						&& currentUser.getSeniorSchool() != null
						&& currentUser.getSeniorSchool().getId()
								.equals(seniorSchoolId)) {
					getActivity().finish();
				} else {
					updateSeniorSchool(seniorSchoolId, " SeniorSchoolInfo");
				}

			} else {
				showInvalidInputToast();
			}
		} else if (profileEditType == ProfileEditType.Home.getValue()) {

		} else if (profileEditType == ProfileEditType.Gender.getValue()) {

		}
	}

	/**
	 * Supplies the action bar: the title comes from profileTitles, the action view is a cancel
	 * button that hides the keyboard and closes, and the title view is the save button.
	 */
	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new StandardActionBar(this) {

			@Override
			public String getTitle() {
				return getProfileTitle();
			}

			@Override
			public View createActionView(LayoutInflater inflater,
					ViewGroup container) {
				View view = inflater.inflate(R.layout.actionbar_custom_view_blue,
						container);
				ActionbarButton actionButton = (ActionbarButton) view
						.findViewById(R.id.actionbar_button);
				actionButton.setText(R.string.auth_cancel);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSoftInput();
						getActivity().finish();

					}
				});
				return view;
			}

			@Override
			public View createTitleView(LayoutInflater inflater,
					ViewGroup container) {
				// Kept in a field so updateSaveState can enable or disable it later.
				saveButtonView = inflater.inflate(
						R.layout.actionbar_custom_view_blue, container);
				saveButton = (ActionbarButton) saveButtonView
						.findViewById(R.id.actionbar_button);
				if (profileEditType == ProfileEditType.WuyaAccount.getValue()) {// 无呀账号
					saveButton.setText(R.string.register_next);
				} else {
					saveButton.setText(R.string.user_save);
				}
				saveButtonView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						save();
					}
				});
				// Applies the save state now that the button exists, because text watcher updates
				// that ran before this point had no view to change.
				refreshSaveState();
				return saveButtonView;
			}

		};
	}

	private void showInvalidInputToast() {
		Toaster.show(getActivity(), R.string.toast_invalid_input);
	}

	/**
	 * Sends the school id and year, with the year as a string, and closes through the callback on
	 * success.
	 */
	final void updateSchool(final String schoolId, final int year,
			final String eventName) {
		LoadingDialogFragment.newInstanceFromResource(R.string.toast_updating)
				.showIfAbsent(getChildFragmentManager(), "ProfileEditFragment");
		new UpdateSchoolRequest(getActivity(), getLoaderManager(),
				new ProfileUpdateCallback(this, eventName)).updateSchool(
				schoolId, String.valueOf(year));
	}

	private void updateSeniorSchool(final String seniorSchoolId,
			final String eventName) {
		LoadingDialogFragment
				.newInstanceFromResource(R.string.toast_updating)
				.showIfAbsent(getChildFragmentManager(), "ProfileEditFragment");
		new UpdateSeniorSchoolRequest(getActivity(), getLoaderManager(),
				new ProfileUpdateCallback(this, eventName))
				.updateSeniorSchool(seniorSchoolId);
	}

	/**
	 * Sends the account identification with a callback that overrides ProfileUpdateCallback's
	 * success and error handling.
	 */
	final void updateIdentification(final String identification,
			final String eventName) {
		LoadingDialogFragment.newInstanceFromResource(R.string.toast_updating)
				.showIfAbsent(getChildFragmentManager(), "ProfileEditFragment");
		new UpdateIdentificationRequest(getActivity(), getLoaderManager(),
				new ProfileUpdateCallback(this, eventName) {

					@Override
					protected void onSuccess(UserInfo argValue) {
						if (argValue != null) {
							UserConfigInfo cInfo = AuthHelper.getInstance()
									.getCurrentUserConfig();
							// Writes the new identification into the returned user, stores it in
							// the cached config and clears the empty flag, so setupTextInput
							// closes at once the next time this screen opens.
							argValue.setIdentification(identification);
							cInfo.setUser(argValue);
							cInfo.setEmptyIdentification(false);
							AuthHelper.getInstance().setCurrentUserConfig(cInfo);
						}

						finishAfterUpdate();
						StatisticsManager.getIntance().addLog(
									"ProfileEditFragment" + eventName
											+ " update success"
											+ ",UpdateUserInfoCallback");
					}

					@Override
					protected void onError(ApiResponse<UserInfo> response) {
					
						StatisticsManager.getIntance().logWithResponse(
								"ProfileEditFragment" + eventName + " update fail"
										+ ",UpdateUserInfoCallback", response);
						// When the server says an identification is already set, the profile is
						// refreshed and the screen closes instead of showing the error.
						if (profileEditType == ProfileEditType.WuyaAccount
								.getValue()
								&& response.getMetaCode() == ApiResponseCode.IDENTIFICATION_ALREADY_SET) {
						
							StartupService
									.refreshUserProfile(getActivity());
							getActivity().finish();
						} else {
							ResponseMessage.showResponseMessage(
									AppContext.getContext(), response);
						}
					}

				}).updateIdentification(identification);
	}

	/**
	 * Looks up the title by using the edit type value as an array index.
	 */
	final String getProfileTitle() {
		return profileTitles[profileEditType];
	}

	/**
	 * Routes taps from the rows registered by the setup methods. The request codes 256 and 512
	 * must match the cases in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picker_row:
			if (isBirthdayMode) {
				showBirthdayPicker();
			} else {
				onNoPickerClick();
			}
			break;
		case R.id.academy:
			showSchoolListDialog();
			break;
		case R.id.year:
			showYearPicker();
			break;
		case R.id.school:
			Bundle bundle = new Bundle();
			bundle.putBoolean("ANIMATION_UP", true);
			FragmentUtils.startFragmentForResult(this, new SelectSchoolFragment(),
					bundle, 256);
			break;
		case R.id.senior_school:
			bundle = new Bundle();
			bundle.putBoolean("ANIMATION_UP", true);
			FragmentUtils.startFragmentForResult(this,
					new SelectSeniorSchoolFragment(), bundle,
					512);
			break;
		case R.id.save_button_row:
			showBirthdayPicker();
			break;
		case R.id.btnClear:
			inputEdit.setText("");
			break;
		}
	}

	/**
	 * Shows a year wheel for 1900 through currentYear. An unset year starts at currentYear and is
	 * stored at once, so closing without scrolling keeps that year. Example: currentYear 2024
	 * gives 125 items and puts 2024 at index 124.
	 */
	private void showYearPicker() {
		if (selectedYear < 1900) {
			selectedYear = currentYear;
		}
		final WheelView yearWheel = new WheelView(getActivity());
		yearWheel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		yearWheel.setOnWheelChangedListener(yearWheelListener);
		yearWheel.setAdapter(new NumericWheelAdapter(1900,
				currentYear));
		yearWheel.setCurrentItem(indexFromYear(selectedYear));
		yearWheel.setTextSize(ViewUtils.getDimen(getActivity(),
				R.dimen.wheel_view_large_text_size));
		yearWheel.setVisibleItems(3);
		yearWheel.setCyclic(false);
		WuyaDialogBuilder wBuilder = new WuyaDialogBuilder(getActivity());
		wBuilder.setCustomView(yearWheel);
		wBuilder.setMessage(R.string.pick_year_title);
		wBuilder.setPositiveButton(R.string.alert_dialog_ok, null);
		Dialog alertDialog = wBuilder.getDialog();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Swaps in a no-op listener so later wheel callbacks after dismissal no longer
				// change selectedYear.
				yearWheel.setOnWheelChangedListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {

					}
				});
				InputMethodManager imm = (InputMethodManager) AppContext
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(yearWheel.getWindowToken(), 0);
				// Revalidates after the dialog closes so onValidationChanged sees the final year.
				isInputValid();
			}
		});
		alertDialog.show();

	}

	/**
	 * Stores the year for the newly selected wheel index and refreshes the label while scrolling.
	 */
	private OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			selectedYear = yearFromIndex(newValue);
			updateYearText();
		}
	};

	/**
	 * Index 0 of the wheel is 1900. Example: index 115 gives 2015.
	 */
	private int yearFromIndex(int index) {
		return index + 1900;
	}

	/**
	 * The inverse of yearFromIndex. Example: 2015 gives index 115.
	 */
	private int indexFromYear(int year) {
		return year - 1900;
	}

	private void onNoPickerClick() {

	}

	/**
	 * Turns a picked date into midnight local time and shows its age and constellation. The month
	 * goes to Calendar.set unchanged, so it uses the same zero-based scale as the Calendar.MONTH
	 * values given to the picker.
	 */
	private OnWheelDatePickChangedListener datePickListener = new OnWheelDatePickChangedListener() {

		@Override
		public void onDatePickChanged(int year, int month, int day) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day, 0, 0, 0);
			long birth = calendar.getTimeInMillis();
			birthTime = birth;
			updateBirthdayDisplay(birthTime);
		}
	};

	/**
	 * Opens the date picker at the stored birth date, or at 1 January 1980 when none is set. That
	 * default is written to birthTime right away, so saving without scrolling sends it.
	 */
	private void showBirthdayPicker() {
		WheelViewDatePicker datePicker = null;
		if (birthTime != 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(birthTime);
			datePicker = new WheelViewDatePicker(this.getActivity(),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), serverTime);
		} else {
			Calendar calendar = Calendar.getInstance();
			// Calendar months start at 0, so 0 here is January.
			calendar.set(1980, 0, 1, 0, 0, 0);

			birthTime = calendar.getTimeInMillis(); // 默认1980-1-1
			datePicker = new WheelViewDatePicker(getActivity(),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), serverTime);
		}
		datePicker.setOnWheelDatePickChangedListener(datePickListener);
		// Refreshes the age and constellation shortly after opening, so the default or stored date
		// is shown even when the wheel is never moved.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateBirthdayDisplay(birthTime);
			}
		}, 200);
		WuyaDialogBuilder wBuilder = new WuyaDialogBuilder(getActivity());
		wBuilder.setCustomView(datePicker);
		wBuilder.setMessage(R.string.pick_birthday_title);
		wBuilder.setPositiveButton(R.string.alert_dialog_ok, null);
		wBuilder.getDialog().show();
	}

	/**
	 * Lists the academy names and, on a tap, stores the index, shows the name and revalidates.
	 * With an empty or null list, nothing is shown.
	 */
	private void showSchoolListDialog() {
		if (!CollectionUtils.isEmpty(schoolList)) {
			String[] items = new String[schoolList.size()];
			for (int i = 0; i < schoolList.size(); i++) {
				items[i] = schoolList.get(i).getName();
			}
			WuyaDialogBuilder builder = new WuyaDialogBuilder(
					getActivity());
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedSchoolIndex = which;
					academyText.setText(schoolList.get(which).getName());
					isInputValid();
					dialog.dismiss();
				}
			});

			builder.setMessage(R.string.pick_important_sex_title);
			builder.getDialog().show();
		}
	}

	/**
	 * Asks for confirmation before sending the update; the positive button calls updateSchool with
	 * the given id and year.
	 */
	private void showConfirmSchoolDialog(final String schoolId,
			final int selectedYear) {
		WuyaDialogBuilder builder = new WuyaDialogBuilder(
				getActivity());
		builder.setTitle(R.string.common_dialog_title).setMessage(R.string.invalid_input).setNegativeButton(R.string.auth_cancel, null)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateSchool(schoolId, selectedYear, " SchoolInfo");
					}
				});
		builder.getDialog().show();
	}

	/**
	 * Resets the old school's academies and name before a new school is applied, so a stale
	 * academy index cannot be saved against the new school.
	 */
	private void clearSchoolSelection() {
		schoolList.clear();
		schoolId = "";
		schoolName = "";
	}

	/**
	 * Sets a flag through Variables before closing the activity; ProfileEditFragment's
	 * identification callback calls it on success.
	 */
	final void finishAfterUpdate() {
		Variables.setFlag(4);
		getActivity().finish();
	}

	final void updateWordCount(int count) {
		wordCountText.setText(String.valueOf(count));
	}

	/**
	 * Age is computed against serverTime rather than the device clock; the constellation is
	 * derived from the same date.
	 */
	private void updateBirthdayDisplay(long date) {
		int age = Utils.calculateAge(date, serverTime);
		ageText.setText(AppContext.getContext().getString(R.string.age_format,
				age));
		Constellation constellation = Constellation.fromTimeMillis(
				getActivity(), date);
		constellationText.setText(constellation.getName());
		constellationIcon.setImageResource(constellation.getImageRes());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles results only when the result is OK and data is present; a canceled selection
		// keeps the current values.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 512:
				seniorSchoolId = data.getStringExtra("bundle_id");
				seniorSchoolName = data.getStringExtra("bundle_name");
				seniorSchoolNameText.setText(seniorSchoolName);
				break;
			case 256:
				// A new school clears the previous academies and starts a fetch with no academy to
				// preselect, so selectedSchoolIndex ends at -1.
				clearSchoolSelection();
				schoolId = data.getStringExtra("bundle_id");
				schoolName = data.getStringExtra("bundle_name");
				schoolNameText.setText(schoolName);
				fetchAcademies(schoolId, null);
				break;
			}
		}
	}

	public String getSchoolId() {
		return schoolId;
	}

	/**
	 * Returns the chosen academy's id, or falls back to the school id when no academy is chosen or
	 * the list is empty.
	 */
	public String getAcademyId() {
		if (selectedSchoolIndex >= 0 && !CollectionUtils.isEmpty(schoolList)) {
			return schoolList.get(selectedSchoolIndex).getId();
		} else {
			return getSchoolId();
		}
	}

	public int getSelectYear() {
		return selectedYear;
	}

	/**
	 * Loads the academies of a school while the loading dialog is shown. On success it replaces
	 * schoolList, preselects academyID when it is found, and sets hasSchoolList and the academy
	 * row's visibility from whether the list is empty. It revalidates afterwards, even when the
	 * response is null.
	 */
	private void fetchAcademies(final String schoolId,
			final String academyID) {
		AbstractStreamingApiCallbacks<BaseResponse<SchoolInfo>> callback = new AbstractStreamingApiCallbacks<BaseResponse<SchoolInfo>>() {

			@Override
			public void onRequestStart() {
				showLoading();
				super.onRequestStart();
			}

			@Override
			public void onRequestFinished() {
				hideLoading();
				super.onRequestFinished();
			}

			@Override
			protected void onSuccess(BaseResponse<SchoolInfo> response) {
				if (response != null) {
					schoolList = response.getItems();
					if (!CollectionUtils.isEmpty(schoolList)) {
						hasSchoolList = true;
						academyRow.setVisibility(View.VISIBLE);
						selectedSchoolIndex = -1;
						// A null or empty academyID leaves the index at -1, so the user must pick
						// an academy.
						if (!TextUtils.isEmpty(academyID)) {
							for (int i = 0; i < schoolList.size(); i++) {
								if (schoolList.get(i).getId().equals(academyID)) {
									selectedSchoolIndex = i;
									break;
								}
							}
						}
						updateAcademyText(selectedSchoolIndex);
					} else {
						hasSchoolList = false;
						academyRow.setVisibility(View.GONE);
						selectedSchoolIndex = -1;
						academyText.setText("");
					}
				}
				isInputValid();
			}
		};
		new FetchCollegeListRequest(this, R.id.college_list, callback).fetchColleges(schoolId);
	}

	/**
	 * Shows the academy name for a valid index; otherwise it resets the selection to -1 and clears
	 * the label.
	 */
	final void updateAcademyText(int selectedIndex) {
		if (selectedIndex >= 0 && !CollectionUtils.isEmpty(schoolList)
				&& selectedSchoolIndex < schoolList.size()) {
			academyText.setText(schoolList.get(selectedIndex).getName());
		} else {
			selectedSchoolIndex = -1;
			academyText.setText("");
		}
	}

	/**
	 * Explains the account format; the keyboard comes back when the dialog is dismissed so the
	 * user can keep typing.
	 */
	private void showWuyaAccountHint() {
		WuyaDialogBuilder wyBuilder = new WuyaDialogBuilder(getActivity());
		wyBuilder.setMessage(R.string.wuya_account_hint_msg)
				.setTitle(R.string.wuya_account_hint_title)
				.setPositiveButton(R.string.alert_dialog_ok, null);
		BaseDialog dialog = wyBuilder.getDialog();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showSoftInput();
			}
		});
		dialog.show();
	}

	private void showWuyaAccountInvalidHint() {
		WuyaDialogBuilder wyBuilder = new WuyaDialogBuilder(getActivity());
		wyBuilder.setMessage(R.string.invalid_input).setTitle(R.string.wuya_account_hint_invalid_title)
				.setPositiveButton(R.string.alert_dialog_ok, null);
		BaseDialog dialog = wyBuilder.getDialog();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showSoftInput();
			}
		});
		dialog.show();
	}

	/**
	 * Gives the user a last confirmation before the account is sent; cancel brings the keyboard
	 * back.
	 */
	private void showConfirmIdentificationDialog(
			final String identification) {
		WuyaDialogBuilder wyBuilder = new WuyaDialogBuilder(getActivity());
		wyBuilder.setMessage(R.string.wuya_account_save_hint_msg)
				.setTitle(R.string.wuya_account_save_hint_title)
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateIdentification(identification,
										" WuyaAccount");
							}
						})
				.setNegativeButton(R.string.auth_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showSoftInput();
							}
						});

		wyBuilder.getDialog().show();
	}

	private void enableSave() {
		if (saveButtonView != null) {
			saveButtonView.setEnabled(true);
		}
	}

	private void disableSave() {
		if (saveButtonView != null) {
			saveButtonView.setEnabled(false);
		}
	}

	/**
	 * Enables save only for lengths from 6 to 20. Example: 5 disables it, 6 and 20 enable it, 21
	 * disables it.
	 */
	final void updateSaveState(int length) {
		if (length >= 6
				&& length <= 20) {
			enableSave();
		} else {
			disableSave();
		}
	}

	/**
	 * For the account type, it moves the cursor to the end and sets the save state from the
	 * current length; every other type leaves save enabled.
	 */
	final void refreshSaveState() {
		if (profileEditType == ProfileEditType.WuyaAccount.getValue()) {
			String accontString = inputEdit.getText().toString();
			if (!TextUtils.isEmpty(accontString)) {
				inputEdit.setSelection(accontString.length());
				updateSaveState(accontString.length());
			} else {
				updateSaveState(0);
			}
		} else {
			enableSave();
		}

	}

	/**
	 * Builds the invalid-name dialog once and reuses it, and does not show it again while it is
	 * already visible.
	 */
	private void showInvalidNameDialog() {
		if (invalidNameDialog == null) {
			WuyaDialogBuilder builder = new WuyaDialogBuilder(getActivity(),
					Type.ImageRight);
			builder.setTitle(R.string.invalid_username).setPositiveButton(R.string.ensuing, null);
			invalidNameDialog = builder.getDialog();
		}
		if (!invalidNameDialog.isShowing()) {
			invalidNameDialog.show();
		}
	}

}

/*
 * Form for changing the account password, with old, new and confirm fields. Each field's text
 * watcher re-checks whether submit is enabled and toggles that field's clear button. Its focus
 * listener shows the button only while the field is focused and non-empty, and the new and confirm
 * fields also scroll the form to themselves. submit validates the trimmed inputs and, if they
 * pass, sends UpdatePasswordMobileRequest. Its callbacks show a loading dialog tagged with TAG,
 * dismiss it through the fragment's handler, and either close the activity or show the server
 * message.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.UpdatePasswordMobileRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;

public class UpdatePasswordFragment extends WyFragment implements View.OnClickListener{
	/**
	 * Used as the loading dialog's tag, so the show and dismiss calls address the same dialog.
	 */
	protected static final String TAG = UpdatePasswordFragment.class.getSimpleName();
	EditText oldPasswordEdit;
	View oldClearButton;
	EditText newPasswordEdit;
	View newClearButton;
	EditText confirmPasswordEdit;
	View confirmClearButton;
	private View submitButton;
	ScrollView scrollView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_password, container, false);
		oldPasswordEdit = (EditText) view.findViewById(R.id.oldPasswordEdit);
		oldClearButton = view.findViewById(R.id.oldClearButton);
		newPasswordEdit = (EditText) view.findViewById(R.id.newPasswordEdit);
		newClearButton = view.findViewById(R.id.newClearButton);
		confirmPasswordEdit = (EditText) view.findViewById(R.id.confirmPasswordEdit);
		confirmClearButton = view.findViewById(R.id.confirmClearButton);
		submitButton = view.findViewById(R.id.submitButton);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
		return view;
	}
	
	@Override
	protected void onViewReady() {
		super.onViewReady();
		submitButton.setOnClickListener(this);
		oldClearButton.setOnClickListener(this);
		newClearButton.setOnClickListener(this);
		confirmClearButton.setOnClickListener(this);
		oldPasswordEdit.addTextChangedListener(new OldPasswordWatcher(this));
		newPasswordEdit.addTextChangedListener(new NewPasswordWatcher(this));
		confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));
		
		oldPasswordEdit.setOnFocusChangeListener(new OldPasswordFocusListener(this));
		newPasswordEdit.setOnFocusChangeListener(new NewPasswordFocusListener(this));
		confirmPasswordEdit.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
	}
	
	/**
	 * Enabled only when all three trimmed fields are non-empty; for example, an old password of
	 * only spaces keeps the button disabled.
	 */
	protected void updateSubmitState(){
		submitButton.setEnabled(!TextUtils.isEmpty(getOldPassword())
				&& !TextUtils.isEmpty(getNewPassword())
				&& !TextUtils.isEmpty(getConfirmPassword()));
	}

	/**
	 * The checks run in order and the first failure shows a toast and stops: empty new, empty
	 * confirm, invalid new, then mismatch. The old password is not checked here; only
	 * updateSubmitState keeps the button disabled while it is empty.
	 */
	protected void submit() {
		String oldPassword = getOldPassword();
		String newPassword = getNewPassword();
		String confirmPassword = getConfirmPassword();
		if (TextUtils.isEmpty(newPassword)){
			Toaster.show(AppContext.getContext(), R.string.empty_new_password);
		}else if (TextUtils.isEmpty(confirmPassword)){
			Toaster.show(AppContext.getContext(), R.string.empty_confirm_password);
		}else if (!Utils.isValidPassword(newPassword)){
			Toaster.show(AppContext.getContext(), R.string.invalid_new_password);
		}else if(!StringUtils.isEqual(newPassword, confirmPassword)){
			Toaster.show(AppContext.getContext(), R.string.content_mismatch_password);
		}else{
			new UpdatePasswordMobileRequest(getActivity(), getLoaderManager(), new UpdatePasswordCallbacks(this))
					.updatePassword(oldPassword, newPassword);
		}
	}
	
	/**
	 * Leading and trailing spaces are removed before any check or send, in all three getters.
	 */
	private String getConfirmPassword() {
		return confirmPasswordEdit.getText().toString().trim();
	}
	private String getNewPassword() {
		return newPasswordEdit.getText().toString().trim();
	}
	private String getOldPassword() {
		return oldPasswordEdit.getText().toString().trim();
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new UpdatePasswordActionBar(this);
	}


	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through and are ignored.
		switch (v.getId()) {
			case R.id.oldClearButton:
				// setText("") fires this field's TextWatcher, which disables submit and hides the
				// clear button.
				oldPasswordEdit.setText("");
				break;
			case R.id.confirmClearButton:
				confirmPasswordEdit.setText("");
				break;
			case R.id.newClearButton:
				newPasswordEdit.setText("");
				break;
			case R.id.submitButton:
				submit();
				break;

		}
	}

	static class OldPasswordWatcher implements TextWatcher {
		final UpdatePasswordFragment fragment;

		OldPasswordWatcher(UpdatePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			fragment.updateSubmitState();
			// INVISIBLE rather than GONE keeps the button's space reserved, so the field does not
			// shift when it appears.
			fragment.oldClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static class NewPasswordWatcher implements TextWatcher {
		final UpdatePasswordFragment fragment;

		NewPasswordWatcher(UpdatePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			fragment.updateSubmitState();
			fragment.newClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static class ConfirmPasswordWatcher implements TextWatcher {
		final UpdatePasswordFragment fragment;

		ConfirmPasswordWatcher(UpdatePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			fragment.updateSubmitState();
			fragment.confirmClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static class OldPasswordFocusListener implements View.OnFocusChangeListener {
		final UpdatePasswordFragment fragment;

		OldPasswordFocusListener(UpdatePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus hides the button even when the field still holds text.
			fragment.oldClearButton.setVisibility(hasFocus && fragment.oldPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	static class NewPasswordFocusListener implements View.OnFocusChangeListener {
		final UpdatePasswordFragment fragment;

		NewPasswordFocusListener(UpdatePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			fragment.newClearButton.setVisibility(hasFocus && fragment.newPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			if (hasFocus) {
				// Scrolls to the bottom edge of the focused field, measured in its parent's
				// coordinates.
				fragment.scrollView.smoothScrollTo(0, v.getBottom());
			}
		}
	}

	static class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
		final UpdatePasswordFragment fragment;

		ConfirmPasswordFocusListener(UpdatePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			fragment.confirmClearButton.setVisibility(hasFocus && fragment.confirmPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			if (hasFocus) {
				// Same scrolling as the new-password field; the old-password field does not
				// scroll.
				fragment.scrollView.smoothScrollTo(0, v.getBottom());
			}
		}
	}

	static class UpdatePasswordCallbacks extends AbstractApiCallbacks<String> {
		final UpdatePasswordFragment fragment;

		UpdatePasswordCallbacks(UpdatePasswordFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onStart() {
			super.onStart();
			// Shown under TAG so that DismissLoadingDialogRunnable can find it by the same tag.
			LoadingDialogFragment.newInstanceFromResource(R.string.password_updating).showIfAbsent(fragment.getFragmentManager(), UpdatePasswordFragment.TAG);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Dismissal is posted to the fragment's handler, so it runs after this callback has
			// returned instead of inside it.
			fragment.handler.post(new DismissLoadingDialogRunnable(this));
		}

		@Override
		protected void onSuccess(String message) {
			Toaster.showLong(AppContext.getContext(), R.string.password_update_success);
			// Success closes the whole activity, not just this fragment.
			fragment.getActivity().finish();
		}

		@Override
		protected void onFailure(ApiResponse<String> response) {
			// Failures leave the form and its input in place for another attempt.
			ResponseMessage.showResponseMessage(AppContext.getContext(), response);
		}
	}

	static class DismissLoadingDialogRunnable implements Runnable {
		final UpdatePasswordCallbacks owner;

		DismissLoadingDialogRunnable(UpdatePasswordCallbacks owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			LoadingDialogFragment.dismissByTag(owner.fragment.getFragmentManager(), UpdatePasswordFragment.TAG);
		}
	}

	static class UpdatePasswordActionBar extends WyFragment.StandardActionBar {
		final UpdatePasswordFragment fragment;

		UpdatePasswordActionBar(UpdatePasswordFragment fragment) {
			super(fragment);
			this.fragment = fragment;
		}

		@Override
		public String getTitle() {
			return AppContext.getContext().getString(R.string.update_password);
		}

		@Override
		public boolean shouldShowBackButton() {
			return true;
		}
	}
}

package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.request.UpdatePasswordMobileRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;

/**
 * Password change form with old, new and confirm fields, each with a clear button. Submit sends an
 * UpdatePasswordMobileRequest.
 */
public class UpdatePasswordFragment extends WyFragment implements View.OnClickListener{
	/**
	 * TAG also names the loading dialog, so the callback can dismiss that same dialog.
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
		// Each field gets a watcher that updates the submit state and clear button, and a focus
		// listener for its clear button.
		oldPasswordEdit.addTextChangedListener(new UpdatePasswordFragment$1(this));
		newPasswordEdit.addTextChangedListener(new UpdatePasswordFragment$2(this));
		confirmPasswordEdit.addTextChangedListener(new UpdatePasswordFragment$3(this));
		
		oldPasswordEdit.setOnFocusChangeListener(new UpdatePasswordFragment$4(this));
		newPasswordEdit.setOnFocusChangeListener(new UpdatePasswordFragment$5(this));
		confirmPasswordEdit.setOnFocusChangeListener(new UpdatePasswordFragment$6(this));
	}
	
	/**
	 * Enabled only when all three trimmed fields are non-empty; text that is only whitespace
	 * counts as empty.
	 */
	protected void updateSubmitState(){
		submitButton.setEnabled(!TextUtils.isEmpty(getOldPassword())
				&& !TextUtils.isEmpty(getNewPassword())
				&& !TextUtils.isEmpty(getConfirmPassword()));
	}

	/**
	 * Checks run in order, and only the first failing message is shown. The old password is
	 * required only through updateSubmitState.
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
			new UpdatePasswordMobileRequest(getActivity(), getLoaderManager(), new UpdatePasswordFragment$7(this))
					.updatePassword(oldPassword, newPassword);
		}
	}
	
	/**
	 * Values are trimmed, so leading and trailing spaces never reach the request.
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
		return new UpdatePasswordFragment$8(this);
	}


	@Override
	public void onClick(View v) {
		// setText("") fires the field's watcher, which hides its clear button and disables submit.
		switch (v.getId()) {
			case R.id.oldClearButton:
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
}

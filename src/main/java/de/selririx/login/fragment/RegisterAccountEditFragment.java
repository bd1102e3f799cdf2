/*
 * Collects name, mobile, password and gender on the first registration page and keeps the Next
 * button in step with the form. It overrides the layout, view setup and submit hooks of
 * RegisterBaseFragment and uses that base class's shared RegisterInfo and setNextEnabled. Every
 * field edit and every gender change recomputes whether Next is enabled. Submit checks the mobile
 * format and password rule, writes the values into RegisterInfo and then sends a
 * VerifyMobileRequest, whose RegisterAccountEditCallback handles the reply.
 */
package de.selririx.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.login.request.VerifyMobileRequest;
import de.selririx.model.Gender;
import de.selririx.model.RegisterInfo;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;

/**
 * First registration page: name, mobile, password and gender. Next stores them in the shared
 * RegisterInfo and asks the server to send a verification code to the mobile.
 */
public class RegisterAccountEditFragment extends RegisterBaseFragment {

    private EditText nameEditText;
    private EditText mobileEditText;
    private EditText passwordEditText;
    private RadioGroup genderGroup;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_register_account;
    }

    @Override
    protected void initViews(View root) {
        nameEditText = (EditText) root.findViewById(R.id.register_name);
        mobileEditText = (EditText) root.findViewById(R.id.register_mobile);
        passwordEditText = (EditText) root.findViewById(R.id.register_password);
        genderGroup = (RadioGroup) root.findViewById(R.id.register_gender);
        RegisterInfo info = getRegisterInfo();
        // When the shared RegisterInfo already holds a mobile, that number is put back into the
        // field, so an earlier entry is not lost when the page is built again.
        if (info != null && !TextUtils.isEmpty(info.getMobile())) {
            mobileEditText.setText(info.getMobile());
        }
        // One watcher serves all three text fields, and only afterTextChanged acts, so the button
        // state is checked after each edit.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextState();
            }
        };
        nameEditText.addTextChangedListener(watcher);
        mobileEditText.addTextChangedListener(watcher);
        passwordEditText.addTextChangedListener(watcher);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateNextState();
            }
        });
        // This first call sets the button state before any edit. With only a prefilled mobile,
        // name and password are still empty, so Next starts disabled.
        updateNextState();
    }

    final void updateNextState() {
        // Next needs all three texts non-empty and a checked radio button. RadioGroup reports -1
        // when nothing is checked. Text made only of spaces counts as non-empty here, so a later
        // trim can still leave the name empty.
        setNextEnabled(!TextUtils.isEmpty(nameEditText.getText())
                && !TextUtils.isEmpty(mobileEditText.getText())
                && !TextUtils.isEmpty(passwordEditText.getText())
                && genderGroup.getCheckedRadioButtonId() != -1);
    }

    @Override
    protected void submit() {
        String mobile = mobileEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Format checks run only on submit, and each failure returns before RegisterInfo is
        // touched, so a rejected attempt leaves the earlier values in place.
        if (!Utils.isMobileNumber(mobile)) {
            Toaster.show(AppContext.getContext(), R.string.toast_phone_format_error);
            return;
        }
        if (!Utils.isValidPassword(password)) {
            Toaster.show(AppContext.getContext(), R.string.toast_password_rule);
            return;
        }
        RegisterInfo info = getRegisterInfo();
        info.setName(nameEditText.getText().toString().trim());
        info.setMobile(mobile);
        info.setPassword(password);
        // Any checked button other than the male one maps to Female. updateNextState makes sure
        // that some button is checked before submit can run.
        info.setGender(genderGroup.getCheckedRadioButtonId() == R.id.register_gender_male
                ? Gender.Male.getValue() : Gender.Female.getValue());
        // The values are stored before the request goes out, so the callback sees a filled
        // RegisterInfo.
        new VerifyMobileRequest(getActivity(), getLoaderManager(),
                new RegisterAccountEditCallback(this)).verifyMobile(mobile);
    }
}

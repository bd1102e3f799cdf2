/*
 * Shows a login form with mobile and password fields and rejects either one when empty. On a valid
 * submit it stores the mobile as the user account and sends a LoginRequest, whose LoginCallbacks
 * receives the server's answer. A second button opens the forget-password screen. The action bar
 * replaces the base defaults with a back button and the login title. Both buttons report to this
 * fragment's onClick, which chooses the action by view id.
 */
package de.selririx.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.ActionBarConfigurer;
import de.selririx.fragment.ForgetPasswordFragment;
import de.selririx.fragment.base.WyFragment;
import de.selririx.login.callback.LoginCallbacks;
import de.selririx.login.request.LoginRequest;
import de.selririx.prefs.Preferences;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Toaster;

/**
 * Login form: mobile and password are sent to the server; LoginCallbacks stores the session and
 * opens the main screen.
 */
public class LoginFragment extends WyFragment implements View.OnClickListener {

    private EditText mobileEditText;
    private EditText passwordEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated with attachToRoot false because the fragment framework attaches the
        // returned view to the container itself.
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        mobileEditText = (EditText) root.findViewById(R.id.login_mobile);
        passwordEditText = (EditText) root.findViewById(R.id.login_password);
        // Both buttons share this fragment as their listener, so adding a button here also needs a
        // matching case in onClick.
        root.findViewById(R.id.login_submit).setOnClickListener(this);
        root.findViewById(R.id.login_forget_password).setOnClickListener(this);
        return root;
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        // An anonymous subclass of the base StandardActionBar turns on the back button and sets
        // the login title.
        return new StandardActionBar(this) {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return AppContext.getContext().getString(R.string.login);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_submit:
            login();
            break;
        case R.id.login_forget_password:
            FragmentUtils.startFragmentFromView(getActivity(), ForgetPasswordFragment.class, null, v);
            break;
        }
    }

    private void login() {
        // Only the mobile is trimmed, so "  123 " is sent as "123". Spaces in the password are
        // kept and count as characters.
        String mobile = mobileEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // The checks run in order, so an empty mobile shows only its own toast, even when the
        // password is empty too.
        if (TextUtils.isEmpty(mobile)) {
            Toaster.show(AppContext.getContext(), R.string.empty_phone);
        } else if (TextUtils.isEmpty(password)) {
            Toaster.show(AppContext.getContext(), R.string.empty_pwd);
        } else {
            hideSoftInput();
            // The account is saved before the request is sent, so it stays stored even when the
            // login then fails.
            Preferences.get(getActivity()).setUserAccount(mobile);
            new LoginRequest(getActivity(), getLoaderManager(), new LoginCallbacks(this))
                    .login(mobile, password);
        }
    }
}

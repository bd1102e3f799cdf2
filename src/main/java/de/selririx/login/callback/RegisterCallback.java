/*
 * Handles a registration API call much as LoginCallbacks handles login. While the request runs, a
 * tagged loading dialog is posted to a Handler; on failure there is a toast plus a statistics log
 * that is flushed at once. On success it saves the username as the account and then logs in right
 * away with the same username and password through LoginRequest. That login uses a LoginCallbacks
 * subclass whose isRegisterFlow returns true, so the user lands on the avatar upload step.
 */
package de.selririx.login.callback;

import android.os.Handler;
import android.support.v4.app.Fragment;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.SystemMessageHelper;
import de.selririx.login.request.LoginRequest;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.prefs.Preferences;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Toaster;

public class RegisterCallback extends AbstractApiCallbacks<String> {

    protected static final String logTag = RegisterCallback.class
            .getSimpleName();

    final Fragment fragment;
    private Handler handler;
    private String username;
    private String password;

    public RegisterCallback(Fragment fragment, String username, String password) {
        this.fragment = fragment;
        handler = new Handler();
        this.username = username;
        this.password = password;
    }

    @Override
    public void onRequestStart() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                LoadingDialogFragment.newInstanceFromResource(
                        R.string.user_register_hint).showIfAbsent(
                        fragment.getFragmentManager(), logTag);
            }
        });
        super.onRequestStart();

    }

    @Override
    public void onRequestEnd() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                LoadingDialogFragment.dismissByTag(fragment.getFragmentManager(), logTag);
            }
        });
        super.onRequestEnd();
    }

    @Override
    protected void onFailure(ApiResponse<String> response) {
        super.onFailure(response);
        Toaster.showLong(fragment.getActivity(), SystemMessageHelper.messageFor(response.getMetaCode()));
        StatisticsManager.getIntance().logWithResponse(logTag + " register  failure ", response);
        // A flush follows the failure log here, which LoginCallbacks does not do.
        StatisticsManager.getIntance().flush();
    }

    @Override
    protected void onSuccess(String t) {
        Preferences.get(fragment.getActivity()).setUserAccount(username);
        // The anonymous subclass keeps all of the login handling but flips isRegisterFlow, so a
        // successful login opens RegisterGuideUploadAvatarFragment.
        LoginCallbacks loginCallbacks = new LoginCallbacks(fragment) {
            @Override
            public boolean isRegisterFlow() {
                return Boolean.TRUE;
            }
        };

        AnalyticsManager.getAnalyticsLogger().logTimedEvent("c_register", Boolean.FALSE);
        new LoginRequest(fragment.getActivity(), fragment.getLoaderManager(),
                loginCallbacks).login(username, password);

        // Runs after the login request is issued, not when it succeeds, recording the start time
        // with flag TRUE and this callback's timestamp.
        FollowerPreferences.getInstance(AppContext.getContext()).updateStartTime(Boolean.TRUE,
                getTimestamp());
        StatisticsManager.getIntance().log(logTag, "register success");
    }
}

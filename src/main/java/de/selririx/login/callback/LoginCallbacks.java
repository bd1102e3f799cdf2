/*
 * Reacts to a login API call made through AbstractApiCallbacks. While the request runs it shows a
 * loading dialog; on failure it shows a toast. On success it stores the returned ticket, starts
 * push, sets the current user and moves on to the next screen. The dialog calls are posted to a
 * Handler under the tag "LoginCallbacks". Subclasses can override isRegisterFlow to send the user
 * to the avatar upload step instead of the main screen.
 */
package de.selririx.login.callback;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.SystemMessageHelper;
import de.selririx.fragment.HomeActivityUtils;
import de.selririx.login.fragment.RegisterGuideUploadAvatarFragment;
import de.selririx.model.logmodel.LoginResult;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.service.PushService;
import de.selririx.service.StartupService;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.LoadingDialogFragment;
import de.selririx.utils.Toaster;

public class LoginCallbacks extends AbstractApiCallbacks<LoginResult> {

    /**
     * Created at construction with no Looper argument, so it uses the constructing thread's
     * Looper; build this object on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    final Fragment fragment;
    private String uid;

    public LoginCallbacks(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestStart() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                LoadingDialogFragment.newInstanceFromResource(
                        R.string.user_login_hint).showIfAbsent(
                        fragment.getFragmentManager(), "LoginCallbacks");
            }
        });
        super.onRequestStart();

    }

    @Override
    public void onRequestEnd() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                LoadingDialogFragment.dismissByTag(
                        fragment.getFragmentManager(), "LoginCallbacks");
            }
        });
        super.onRequestEnd();
    }

    @Override
    protected void onFailure(ApiResponse<LoginResult> response) {
        super.onFailure(response);
        // A null response gets a generic failure toast and no statistics entry; otherwise the
        // toast text comes from the response's meta code.
        if (response == null) {
            Toaster.showLong(fragment.getActivity(), R.string.user_login_fail_hint);
            return;
        }
        Toaster.showLong(fragment.getActivity(), SystemMessageHelper.messageFor(response.getMetaCode()));
        StatisticsManager.getIntance().logWithResponse("LoginCallbackslogin failure", response);
    }

    @Override
    protected void onSuccess(LoginResult result) {
        if (result != null) {
            String ticket = result.getTicket();
            // A null or empty ticket aborts with an error toast, before the session, preferences
            // or push are touched.
            if (TextUtils.isEmpty(ticket)) {
                Toaster.showLong(fragment.getActivity(), R.string.user_login_err_hint);
                return;
            }
            // The old session is cleared first; the new ticket is then saved, push starts and the
            // current user is set, in that order.
            AuthHelper.getInstance().clearSession();
            Preferences.get(fragment.getActivity()).setTicket(ticket);

            PushService.getService(AppContext.getContext()).startPush();

            // 设置登录用户信息
            AuthHelper.getInstance().setCurrentUser(result.getUser());
            finishLoginTasks(fragment.getActivity());
            navigateAfterLogin(fragment.getActivity());
        }
    }

    private void navigateAfterLogin(Context context) {
        // Navigating and finishing the activity happen only while the fragment is resumed;
        // otherwise the login is stored but the screen stays as it is.
        if (fragment.isResumed()) {
            if (isRegisterFlow()) {
                FragmentUtils.startFragmentFromView(context,
                        RegisterGuideUploadAvatarFragment.class, null, null);
            } else {
                HomeActivityUtils.disableFollowingAndOpenMain(context,
                        getTimestamp());
            }
            fragment.getActivity().finish();
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private void finishLoginTasks(Context context) {
        StartupService.refreshUserProfile(context);
        AnalyticsManager.getAnalyticsLogger().logTimedEvent("c_login", Boolean.FALSE);
        StatisticsManager.getIntance().log("LoginCallbacks", "login success");
    }

    /**
     * Returns false here; RegisterCallback's anonymous subclass returns true so the avatar step is
     * used.
     */
    protected boolean isRegisterFlow() {
        return Boolean.FALSE;
    }
}

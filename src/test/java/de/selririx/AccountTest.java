package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.activity.LoginActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.api.SystemMessageHelper;
import de.selririx.fragment.LandingPageFragment;
import de.selririx.login.fragment.LoginFragment;
import de.selririx.service.AuthHelper;
import stubserver.StubServer;

/** J2–J5: log in, register, passwords, log out, run from the screens that start them. */
public class AccountTest extends ServerTestBase {

    /** LocalBroadcastManager keeps the first test's application as a static; each test's app gets its own. */
    @Before
    public void freshLocalBroadcasts() throws Exception {
        java.lang.reflect.Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Fragment content(FragmentActivity a, int containerId) {
        return a.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Opens the activity the given one started last (a fragment in ArbitraryFragmentActivity, LoginActivity...). */
    private static <A extends Activity> A openNext(Activity from, Class<A> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginFragment loginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LandingPageFragment landing = (LandingPageFragment) content(login, R.id.frame_content);
        landing.getView().findViewById(R.id.landing_login).performClick();
        waitFor(() -> content(login, R.id.frame_content) instanceof LoginFragment);
        return (LoginFragment) content(login, R.id.frame_content);
    }

    // ---- J2 log in ----

    @Test
    public void logInFromLandingOpensMainTabsAndKeepsSession() throws Exception {
        register("13900000001", "登录者");
        LoginFragment form = loginScreen();
        type(form.getView(), R.id.login_mobile, "13900000001");
        type(form.getView(), R.id.login_password, "secret1");
        form.getView().findViewById(R.id.login_submit).performClick();
        waitFor(() -> AuthHelper.getInstance().isLogined());
        waitFor(() -> form.getActivity().isFinishing());
        assertEquals(MainTabActivity.class.getName(), shadowOf(form.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录者", AuthHelper.getInstance().getCurrentUser().getName());
        // the session is kept: the next call is made as this user
        assertEquals(server.userByMobile("13900000001").id, call("user/info/profile/v2").path("user").path("id").asText());
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsServerMessageOnWrongPassword() throws Exception {
        register("13900000002", "输错者");
        LoginFragment form = loginScreen();
        View submit = form.getView().findViewById(R.id.login_submit);
        int sessions;
        synchronized (server) { sessions = server.sessions.size(); }
        submit.performClick();
        assertEquals(form.getString(R.string.empty_phone), toast());
        type(form.getView(), R.id.login_mobile, "13900000002");
        submit.performClick();
        assertEquals(form.getString(R.string.empty_pwd), toast());
        type(form.getView(), R.id.login_password, "wrong-pw");
        submit.performClick();
        String message = SystemMessageHelper.messageFor(StubServer.WRONG_PASSWORD);
        waitFor(() -> message.equals(toast()));
        synchronized (server) { assertEquals(sessions, server.sessions.size()); }
        assertFalse(AuthHelper.getInstance().isLogined());
        assertFalse(form.getActivity().isFinishing());
    }
}

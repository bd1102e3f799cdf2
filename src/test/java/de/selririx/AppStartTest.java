/*
 * Checks where the splash screen sends the app at launch and what its startup services fetch,
 * running activities and intent services under Robolectric against the server held by
 * ServerTestBase. Each routing test builds SplashActivity, advances the main looper by one second
 * and reads the class of the next started activity; the route depends on login state and, through
 * the ldpi qualifier, on screen density. The last test instead drains the started-service queue
 * itself, runs each StartupService intent by hand, and then checks the API host, the stored
 * constants, the refreshed user name and the emotion-package cache file.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.selririx.activity.ForbiddenActivity;
import de.selririx.activity.LoginActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.activity.SplashActivity;
import de.selririx.api.ApiUrlHelper;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.service.StartupService;

public class AppStartTest extends ServerTestBase {

    /**
     * Idles the main looper for one second so that work the splash posts with a delay gets to run,
     * then returns the class name of the activity it started.
     */
    private static String routeAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void loggedOutStartOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), routeAfterOneSecond());
    }

    @Test
    public void loggedInStartOpensMainTabs() throws Exception {
        // A stored login makes the splash route to the main tabs instead of the login screen.
        loginAs("13800000001", "小明");
        assertEquals(MainTabActivity.class.getName(), routeAfterOneSecond());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void lowDensityStartOpensForbidden() throws Exception {
        // Same logged-in state as the main-tabs case, but the ldpi qualifier alone turns the route
        // to ForbiddenActivity.
        loginAs("13800000002", "小红");
        assertEquals(ForbiddenActivity.class.getName(), routeAfterOneSecond());
    }

    /** The startup services Splash starts reach the server: constant moves the API host, the profile is refreshed. */
    @Test
    public void startupTasksFetchConstantsAndProfile() throws Exception {
        ApiUrlHelper.setApiHost("localhost:" + server.getPort()); // a stale host the app still reaches
        loginAs("13800000003", "小刚");
        // The name is changed on the server after login, so the final name check passes only if
        // startup fetched the profile again; server fields are touched under its monitor.
        synchronized (server) { server.userByMobile("13800000003").name = "刚刚"; }
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started;
        // Robolectric queues service starts without running them, so this loop pops every queued
        // start until none is left and runs only the StartupService ones, synchronously on this
        // thread.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(StartupService.class.getName()))
                Robolectric.buildIntentService(StartupService.class, started).create().handleIntent();
        }
        assertEquals(server.getHost(), ApiUrlHelper.getCurrentApiHost());
        assertTrue(Preferences.get(RuntimeEnvironment.getApplication()).getConstants().length() > 0);
        assertEquals("刚刚", AuthHelper.getInstance().getCurrentUserConfig().getUser().getName());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wuya_packages.json").length() > 0);
    }
}

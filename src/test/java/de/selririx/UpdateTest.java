/*
 * Checks the update prompt the login screen shows after the startup tasks have fetched the
 * server's constants. A normal update starts a background download service, and a forced one
 * downloads and installs while the login screen closes. "Later" silences only normal prompts. Each
 * test sets the server's latest version, forced-update tips and APK bytes, then reads back the
 * dialog Robolectric recorded last and the intents the app started. The tests treat the app's own
 * version as 3.2.0.
 */
package de.selririx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import de.selririx.activity.LoginActivity;
import de.selririx.service.StartupService;

public class UpdateTest extends ServerTestBase {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with storage mounted, version 9.9.0 on offer, no forced-update text and
        // a known APK body to compare after download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.latestVersion = "9.9.0";
        server.forceUpdateTips = "";
        server.apk = "PK-new-apk".getBytes();
    }

    @After
    public void tearDown() {
        // Version 0 and empty tips leave the shared server offering no update once this test is
        // done.
        server.latestVersion = "0";
        server.forceUpdateTips = "";
    }

    /** Fetches `constant` as the app start does, then opens the login screen, which checks for an update. */
    private LoginActivity startAndOpenLogin() throws Exception {
        // The startup service is only started here; runStartedServices runs it, so the constants
        // are fetched before the login screen checks them.
        StartupService.startInitialTasks(app);
        runStartedServices();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static Dialog shownDialog() {
        // Only a dialog that is still showing counts; a dismissed dialog stays recorded as the
        // latest, and returning it would hide a missing new prompt.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private File installed(Intent install) throws Exception {
        // The intent must ask to view an APK, and the file its URI names must hold exactly the
        // bytes the server served.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(server.apk, Files.readAllBytes(apk.toPath()));
        return apk;
    }

    @Test
    public void normalUpdateDownloadsInBackgroundAndInstalls() throws Exception {
        // Compared as text, 3.10.0 would sort before 3.2.0; part by part, 10 beats 2, so a prompt
        // appears.
        server.latestVersion = "3.10.0";                           // newer than 3.2.0, compared part by part
        startAndOpenLogin();
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        assertEquals(server.normalUpdateTips, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();

        // Only peeked, so the UpdateService intent stays queued for runStartedServices below.
        Intent service = shadowOf(app).peekNextStartedService();
        assertEquals("http://" + server.getHost() + "/apk/latest.apk", service.getStringExtra("url"));
        runStartedServices(); // UpdateService downloads, then its handler asks to install
        installed(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateDownloadsInstallsAndCloses() throws Exception {
        server.forceUpdateTips = "请升级到新版本";
        LoginActivity login = startAndOpenLogin();
        Dialog dialog = shownDialog();
        // A forced update shows the server's forced tips as the title instead of the normal text.
        assertEquals(server.forceUpdateTips, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();

        waitFor(login::isFinishing); // DownloadAndInstall finished: install asked, screen closed
        // The install intent is read from the login activity, which started it before finishing.
        installed(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void laterSilencesNormalPromptsFor24Hours() throws Exception {
        startAndOpenLogin();
        shownDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(shadowOf(app).peekNextStartedService() == null);

        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(null, shownDialog());                          // asked "later" just now: no prompt

        // 25 hours back is 90,000,000 ms, past the 24-hour window of 86,400,000 ms, so the next
        // login asks again.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_ignore_update_date", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNotNull(shownDialog());                               // a day later: asked again

        // Later is pressed again, so from here only a forced update can prompt.
        shownDialog().findViewById(R.id.negativeButton).performClick();
        server.forceUpdateTips = "请升级";                          // a forced update ignores "later"
        LoginActivity forced = startAndOpenLogin();
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());                             // and back does not dismiss it
        assertFalse(forced.isFinishing());

        server.forceUpdateTips = "";
        server.latestVersion = "3.2.0";                            // same version: nothing to offer
        startAndOpenLogin();
        // Dismisses the dialog still showing, so the check after the next start sees only a prompt
        // that start made.
        shownDialog().dismiss();
        startAndOpenLogin();
        assertEquals(null, shownDialog());
        // Runs work still posted to the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

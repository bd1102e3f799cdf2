/*
 * Drives the settings screens under Robolectric against the stub server. Each test logs in,
 * reaches a screen through the tab activity or through ContactsTest.open, clicks rows, and follows
 * the next started activity with ContactsTest.next. Results are then read from three places: the
 * stored Preferences, the server's records (always inside a block synchronized on the server
 * object) and Robolectric shadows for toasts and dialogs. The update-check test changes server
 * fields and a static, and restores the server fields in a finally block.
 */
package de.selririx;

import static de.selririx.ContactsTest.next;
import static de.selririx.ContactsTest.open;
import static de.selririx.ContactsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.MainTabActivity;
import de.selririx.fragment.BlockListFragment;
import de.selririx.fragment.FeedBackFragment;
import de.selririx.fragment.SettingFragment;
import de.selririx.fragment.UpdatePasswordFragment;
import de.selririx.prefs.Preferences;
import de.selririx.task.InitConstAndTemplateTask;

public class SettingsTest extends ServerTestBase {

    /** A finger tap: PushSettingFragment toggles its switches on ACTION_UP and consumes it. */
    static void tap(View v) {
        // Both events use time 0 and meta state 0 at point (1,1). DOWN must come before UP so the
        // view's touch handling sees a whole gesture, not a lone release.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Looks Preferences up again from the Robolectric application on every call, so each read goes
     * through the same accessor the app writes with.
     */
    static Preferences prefs() {
        return Preferences.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushSwitchesFromMeTabSavedOnServerAndInPreferences() throws Exception {
        register("13817000001", "Mia");
        ContactsTest.giveAvatar("13817000001");
        loginAs("13817000001", "Mia");
        prefs().setUserAccount("13817000001"); // as LoginFragment stores it; sound/vibrate are kept per account
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.my_navigation).performClick();
        // Idles the main looper so the tab switch posted by the click has happened before the
        // settings button in that tab is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.profile_setting_button).performClick();
        FragmentActivity settings = next(main);
        assertTrue(shown(settings) instanceof SettingFragment);

        settings.findViewById(R.id.rl_push).performClick();
        FragmentActivity push = next(settings);
        CompoundButton message = push.findViewById(R.id.message_switch), sound = push.findViewById(R.id.sound_switch),
                vibrate = push.findViewById(R.id.vibrate_switch);
        assertTrue(message.isChecked());
        tap(message);
        // The message switch is saved asynchronously, so the test waits until the preference reads
        // false (the default is true when unset). Only then does it check the server's copy of the
        // flag.
        waitFor(() -> !prefs().getBoolean("pushMessage", true));
        synchronized (server) { assertFalse(server.userByMobile("13817000001").pushMessageSetting); }

        // Sound and vibrate are asserted right after their taps with no wait, so these two must be
        // written synchronously and only to the local preferences.
        assertTrue(sound.isChecked() && vibrate.isChecked());
        tap(sound);
        tap(vibrate);
        assertFalse(prefs().getSwitchSound());
        assertFalse(prefs().getSwitchVibrate());
    }

    @Test
    public void pushSwitchOfflineFlipsBackAndSendsNothing() throws Exception {
        loginAs("13817000002", "Noa");
        FragmentActivity push = open(de.selririx.fragment.PushSettingFragment.class, null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the switch is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        CompoundButton chat = push.findViewById(R.id.chatmsg_switch);
        tap(chat);
        // The switch first shows off. After one second of looper time it must be back on, with the
        // network-error toast shown and the server flag still true, so nothing was sent.
        assertFalse(chat.isChecked());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(chat.isChecked());
        assertEquals(push.getString(R.string.toast_network_error), ShadowToast.getTextOfLatestToast());
        synchronized (server) { assertTrue(server.userByMobile("13817000002").pushChatMsgSetting); }
    }

    @Test
    public void feedbackSentAndEmptyOneRefused() throws Exception {
        String uid = loginAs("13817000003", "Ole").getId();
        FragmentActivity settings = open(SettingFragment.class, null);
        settings.findViewById(R.id.rl_feedback).performClick();
        FragmentActivity feedback = next(settings);
        assertTrue(shown(feedback) instanceof FeedBackFragment);
        EditText content = feedback.findViewById(R.id.feedback_content);
        // Whitespace-only content is submitted first. The later count of exactly one feedback for
        // this user proves that submission was refused rather than sent.
        content.setText("   ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        content.setText("Please add dark mode");
        feedback.findViewById(R.id.feedback_submit).performClick();
        waitFor(feedback::isFinishing);
        synchronized (server) {
            // Filtering by this user's id keeps feedbacks stored by other tests on the same server
            // out of the count.
            assertEquals(1, server.feedbacks.stream().filter(f -> uid.equals(f.get("user"))).count());
            assertTrue(server.feedbacks.stream().anyMatch(f -> uid.equals(f.get("user")) && "Please add dark mode".equals(f.get("content"))));
        }
    }

    @Test
    public void passwordAndBlockListRowsOpenTheirScreens() throws Exception {
        loginAs("13817000004", "Pia");
        FragmentActivity settings = open(SettingFragment.class, null);
        settings.findViewById(R.id.rl_password).performClick();
        // Each row is checked right after its own click, so the activity returned by next belongs
        // to that row.
        assertTrue(shown(next(settings)) instanceof UpdatePasswordFragment);
        settings.findViewById(R.id.rl_blocked_list).performClick();
        assertTrue(shown(next(settings)) instanceof BlockListFragment);
    }

    @Test
    public void checkForUpdateOffersTheNewVersion() throws Exception {
        loginAs("13817000005", "Quin");
        // Both server fields are set before the constants task runs, so the cached constants
        // already hold the new version. The finally block puts back the values other tests expect.
        server.latestVersion = "99.0";
        server.manualUpdateTips = "Version 99 is out";
        Variables.setMsgUpdate(0); // a fresh process: no update decision loaded yet (the static outlives earlier tests)
        try {
            Application app = RuntimeEnvironment.getApplication();
            new InitConstAndTemplateTask(app).execute(); // as at app start: constants cached
            // Waiting until the cached constants contain the tips text shows the task has finished
            // and stored the server's answer.
            waitFor(() -> prefs().getConstants() != null && prefs().getConstants().contains("Version 99"));
            FragmentActivity settings = open(SettingFragment.class, null);
            // The row must be enabled before it is clicked. The dialog is then waited for, because
            // it appears only after asynchronous work.
            assertTrue(settings.findViewById(R.id.rl_update).isEnabled());
            settings.findViewById(R.id.rl_update).performClick();
            // All three conditions are needed: a dialog exists, it is showing, and it has been
            // inflated far enough to contain the title view read below.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Version 99 is out", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        } finally {
            server.latestVersion = "0";
            server.manualUpdateTips = "Update";
        }
    }
}

/*
 * Checks push handling end to end. A logged-in app binds its push client id on the server,
 * payloads become notifications, taps route through GotoPageFragmentActivity to the screen each
 * type names, and logout unbinds. push feeds a JSON payload to PushManager and returns the first
 * notification that was not posted before, tap sends its PendingIntent and returns the started
 * intent, and route creates the routing activity and returns where it forwards. Each test calls
 * loginWithPush first, since it stores the account and runs the startup services that bind the
 * client id.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.igexin.sdk.PushManager;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.activity.SplashActivity;
import de.selririx.fragment.MessageFragment;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;
import de.selririx.service.PushService;
import de.selririx.service.StartupService;
import de.selririx.task.LogoutTask;

public class PushTest extends ServerTestBase {
    /**
     * Extra keys read from routed intents: the fragment class name given to
     * ArbitraryFragmentActivity, and the menu id inside the EXTRA_INTENT_DATA bundle of the tab
     * screen.
     */
    static final String FRAGMENT = "de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME";
    static final String MENU = "de.selririx.activity.ARGUMENTS_KEY_EXTRA_MENU_ID";

    private Application app;
    /**
     * Shadow of the system notification manager, read for the notifications the app has posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }


    /** Hands a payload to the Getui stand-in; returns the notification it led to, or null. */
    private Notification push(String json) throws Exception {
        // The earlier list lets the new notification be told apart; one posted again on an
        // existing id is a new object, so it is returned too.
        java.util.List<Notification> before = notifications.getAllNotifications();
        PushManager.getInstance().pushMessage(app, json.getBytes("UTF-8"));
        // Idling the main looper lets the posting that the payload starts run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification n : notifications.getAllNotifications()) if (!before.contains(n)) return n;
        return null;
    }

    /** Taps the notification: sends its PendingIntent and creates the activity that it starts. */
    private Intent tap(Notification n) throws Exception {
        // Sending the content intent makes Robolectric record the started activity; the test fails
        // if none was started.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        return opened;
    }

    /** Creates GotoPageFragmentActivity from the tapped intent; returns the activity it routes on to. */
    private Intent route(Intent opened) {
        assertEquals(GotoPageFragmentActivity.class.getName(), opened.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<GotoPageFragmentActivity> page =
                Robolectric.buildActivity(GotoPageFragmentActivity.class, opened).setup();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        // The routing screen is torn down once it has forwarded, so the next case starts from a
        // closed app.
        page.pause().stop().destroy();
        PushService.setAppForeGround(false); // the user leaves the app again
        return next;
    }

    private UserInfo loginWithPush(String mobile) throws Exception {
        UserInfo me = loginAs(mobile, "推送");
        // The stored account and a background app are set before the startup tasks;
        // runStartedServices then executes the IntentServices they queued, where the client id is
        // bound.
        Preferences.get(app).setUserAccount(mobile);
        PushService.setAppForeGround(false);
        StartupService.startInitialTasks(app);   // type 3: Getui initialize -> client id broadcast -> bind
        runStartedServices();
        return me;
    }

    @Test
    public void clientIdBoundThenCountedNotificationOpensMessages() throws Exception {
        loginWithPush("13800001401");
        // The client id must be non-empty and match the pushToken the server holds for this
        // mobile.
        String cid = PushService.getService(app).getGetuiPushCid();
        assertFalse(cid.isEmpty());
        synchronized (server) {
            assertEquals(cid, server.userByMobile("13800001401").pushToken);
        }

        // Sound on and vibrate off leave only DEFAULT_SOUND among the two bits; with sound off the
        // second notification has neither.
        Preferences.get(app).setSwitchSound(true);
        Preferences.get(app).setSwitchVibrate(false);
        Notification first = push("{\"t\":1,\"m\":\"小红赞了你的照片\"}");
        assertEquals("小红赞了你的照片", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND, first.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        Preferences.get(app).setSwitchSound(false);
        Notification second = push("{\"t\":1,\"m\":\"小蓝评论了你\"}");
        // A second payload of type 1 replaces the text with a count of 2 messages, posted on id 1.
        assertEquals("你有2条新消息", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, second.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        assertNotNull(notifications.getNotification(1)); // one notification per countable type

        Intent opened = tap(second);
        // The tap shows a MessageFragment in GotoPageFragmentActivity and resets the stored push1
        // count to 0.
        GotoPageFragmentActivity page = Robolectric.buildActivity(GotoPageFragmentActivity.class, opened).setup().get();
        boolean shown = false;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) shown |= f instanceof MessageFragment;
        assertTrue(shown);
        assertEquals(0, app.getSharedPreferences("push_count", 0).getInt("push1", 0));
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        loginWithPush("13800001402");
        // Each case holds the payload, the simple class name of the activity routed to, and either
        // the menu id expected in the tab data, the fragment's simple class name for
        // ArbitraryFragmentActivity, or null for no further check; type 20 with an i value goes to
        // UserDetailActivity instead of the me tab.
        Object[][] cases = {
                {"{\"t\":14,\"m\":\"新私信\",\"pchat\":\"a.b\"}", "MainTabActivity", R.id.inbox_navigation},
                {"{\"t\":15,\"m\":\"学校\"}", "MainTabActivity", R.id.timeline_navigation},
                {"{\"t\":2,\"m\":\"新动态\"}", "MainTabActivity", R.id.timeline_navigation},
                {"{\"t\":20,\"m\":\"资料\"}", "MainTabActivity", R.id.my_navigation},
                {"{\"t\":20,\"m\":\"他人\",\"i\":\"99\"}", "UserDetailActivity", null},
                {"{\"t\":17,\"m\":\"痕迹\"}", "ArbitraryFragmentActivity", "FootprintFragment"},
                {"{\"t\":18,\"m\":\"头像\"}", "ArbitraryFragmentActivity", "GuideUploadImageFragment"},
                {"{\"t\":19,\"m\":\"照片\"}", "MultipleImagePickActivity", null},
                {"{\"t\":21,\"m\":\"编辑\"}", "ArbitraryFragmentActivity", "ProfileEditListFragment"},
                {"{\"t\":22,\"m\":\"通讯录\"}", "ArbitraryFragmentActivity", "ContactsFragment"},
                {"{\"t\":23,\"m\":\"网页\",\"i\":\"http://app.example/page\"}", "ArbitraryFragmentActivity", "CommonWebViewFragment"},
        };
        for (Object[] c : cases) {
            Notification n = push((String) c[0]);
            assertNotNull(c[0].toString(), n);
            Intent next = route(tap(n));
            assertTrue(c[0] + " -> " + next, next.getComponent().getClassName().endsWith("." + c[1]));
            // Integer cases are checked against the menu id inside EXTRA_INTENT_DATA, string cases
            // against the end of the fragment class name extra.
            if (c[2] instanceof Integer) {
                Bundle data = next.getBundleExtra("de.selririx.activity.EXTRA_INTENT_DATA");
                assertEquals(c[0].toString(), c[2], data.getInt(MENU));
            } else if (c[2] != null) {
                assertTrue(c[0].toString(), next.getStringExtra(FRAGMENT).endsWith("." + c[2]));
            }
        }
    }

    @Test
    public void chatPushesNumberedAndSilentKindsPostNothing() throws Exception {
        loginWithPush("13800001403");
        // Two type-14 pushes with the same pchat key share one notification: the second text is
        // prefixed with its count, [2条], and only one notification exists.
        Notification a = push("{\"t\":14,\"m\":\"你好\",\"pchat\":\"k1\"}");
        Notification b = push("{\"t\":14,\"m\":\"在吗\",\"pchat\":\"k1\"}");
        assertEquals("[2条]在吗", b.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notifications.getNotification(21)); // both on the id of chat key k1
        assertEquals(1, notifications.size());
        assertNotNull(a);

        assertNull(push("{\"t\":1,\"m\":\"\"}"));          // no text: dropped
        assertNull(push("{\"t\":4,\"m\":\"debug\"}"));     // debug: counted only
        assertNull(push("{\"t\":16}"));                    // audit: refreshes the profile instead
        // The audit payload starts a service with type 4 in place of a notification.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(4, refresh.getIntExtra("type", 0));
        // While the app is marked as in front, even a countable push with text posts nothing.
        PushService.setAppForeGround(true);
        assertNull(push("{\"t\":1,\"m\":\"前台\"}"));     // app in front: no notification
        PushService.setAppForeGround(false);
    }

    @Test
    public void loggedOutTapOpensSplashAndLogoutUnbinds() throws Exception {
        loginWithPush("13800001404");
        // The poll waits for the logout to finish: ticket cleared, client id emptied, and the
        // server's pushToken for this mobile removed.
        new LogoutTask().performLogout(true);
        // polled on the stored values: polling isLogined() would race the task and cache the old ticket
        waitFor(() -> Preferences.get(app).getTicket() == null && PushService.getService(app).getGetuiPushCid().isEmpty());
        synchronized (server) {
            assertNull(server.userByMobile("13800001404").pushToken);
        }

        // A push after logout still posts, but its tap opens SplashActivity, not the routing
        // screen.
        Intent opened = tap(push("{\"t\":1,\"m\":\"登录后查看\"}"));
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }
}

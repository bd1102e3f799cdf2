package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.selririx.activity.MainTabActivity;
import de.selririx.adapter.ChatAdapter;
import de.selririx.fragment.ChatFragment;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;
import stubserver.StubServer;

public class ChatListTest extends ServerTestBase {
    static final String A = "13900000011", B = "13900000012";

    /** Logs the app in as the user (registered if needed, given an avatar so the main tabs stay) with its account stored. */
    static UserInfo loginWithAvatar(String mobile, String name) throws Exception {
        register(mobile, name);
        synchronized (server) {
            StubServer.User u = server.userByMobile(mobile);
            if (u.avatar == null) u.avatar = server.media.keySet().iterator().next();
        }
        UserInfo me = loginAs(mobile, name);
        Preferences.get(RuntimeEnvironment.getApplication()).setUserAccount(mobile);
        return me;
    }

    static String uid(String mobile) { synchronized (server) { return server.userByMobile(mobile).id; } }

    /** Logs in as from and sends a text to the other user through the server. */
    static void say(String from, String to, String text) throws Exception {
        loginWithAvatar(from, from.equals(A) ? "Anna" : "Bert");
        call("chat/text", "session", uid(from) + "." + uid(to), "text", text);
    }

    static ChatFragment openInbox(MainTabActivity main) {
        main.findViewById(R.id.inbox_navigation).performClick();
        return (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("de.selririx.activity.EXTRA_TAB_NAME|" + R.id.inbox_navigation);
    }

    @Test
    public void inboxListsSessions() throws Exception {
        register(B, "Bert");
        say(A, B, "hello Bert");
        say(B, A, "hi Anna");
        loginWithAvatar(A, "Anna");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ChatFragment chat = openInbox(main);
        ListView list = (ListView) chat.getPullToRefreshListView().getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
    }
}

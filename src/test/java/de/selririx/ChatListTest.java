/*
 * Tests the inbox tab of MainTabActivity: its session rows, unread badge, one-time guide, pin,
 * unpin, delete and quit actions, and the list of strangers' aloha sessions with paging and
 * mark-all-read. Static helpers set up state on the server shared through ServerTestBase
 * (register, log in, send through call) and read the inbox ListView with positions shifted past
 * its header views. Each test first builds history on the server by switching logins between
 * users, then logs in as the reader, builds the activity, and checks both the screen and the
 * server's records. ChatTest reuses several of these helpers.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.selririx.activity.MainTabActivity;
import org.robolectric.shadows.ShadowDialog;

import de.selririx.activity.TranslucentActivity;
import de.selririx.fragment.AlohaSessionsFragment;
import de.selririx.fragment.ChatFragment;
import de.selririx.fragment.ChatGuideFragment;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.model.ChatInfo;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;
import stubserver.StubServer;

public class ChatListTest extends ServerTestBase {
    /**
     * Mobile numbers of the three users; say maps each of them to a fixed display name.
     */
    static final String A = "13900000011", B = "13900000012", C = "13900000013";

    /** Logs the app in as the user (registered if needed, given an avatar so the main tabs stay) with its account stored. */
    static UserInfo loginWithAvatar(String mobile, String name) throws Exception {
        register(mobile, name);
        // Server state is read and changed under its monitor; a user gets the first stored media
        // key as avatar only when it has none, so repeated logins keep the same avatar.
        synchronized (server) {
            StubServer.User u = server.userByMobile(mobile);
            if (u.avatar == null) u.avatar = server.media.keySet().iterator().next();
        }
        UserInfo me = loginAs(mobile, name);
        // Besides the server login, the mobile is stored as the account in the app's preferences.
        Preferences.get(RuntimeEnvironment.getApplication()).setUserAccount(mobile);
        return me;
    }

    /**
     * Resolves a mobile to the user's server id, which the session keys below are built from.
     */
    static String uid(String mobile) { synchronized (server) { return server.userByMobile(mobile).id; } }

    /** Logs in as from and sends a text to the other user through the server. */
    static void say(String from, String to, String text) throws Exception {
        // Any mobile other than A or B is named Cleo, so each test user keeps one name however
        // often it logs in.
        loginWithAvatar(from, from.equals(A) ? "Anna" : from.equals(B) ? "Bert" : "Cleo");
        // A null recipient posts to the group session g1; otherwise the private session key is the
        // sender's id, a dot and the recipient's id, such as idA.idB when A writes to B.
        if (to == null) call("chat/group/text", "session", "g1", "text", text);
        else call("chat/text", "session", uid(from) + "." + uid(to), "text", text);
    }

    static ChatFragment openInbox(MainTabActivity main) {
        main.findViewById(R.id.inbox_navigation).performClick();
        // The tab fragment is found by a tag made of a fixed prefix, a bar and the tab's view id,
        // so this lookup depends on that tag scheme.
        return (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("de.selririx.activity.EXTRA_TAB_NAME|" + R.id.inbox_navigation);
    }

    static ListView rows(ChatFragment chat) { return chat.getPullToRefreshListView().getRefreshableView(); }
    /**
     * Gives -1 while no adapter is set, otherwise only the data rows: for example, 5 adapter items
     * with one header and one footer count as 3.
     */
    static int count(ListView l) { return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); }
    /**
     * Positions are shifted by the header count so that index 0 is the first data row; each call
     * builds a new view without reusing one.
     */
    static View row(ListView l, int i) { return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l); }
    static ChatInfo info(ListView l, int i) { return (ChatInfo) l.getAdapter().getItem(l.getHeaderViewsCount() + i); }

    /** Long-clicks the row and picks the menu item. */
    static void menu(ListView l, int row, int item) {
        row(l, row).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview)).performItemClick(null, item, item);
    }

    static String pinFile() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), A + "chat_top_cache.json");
        // A missing file reads as an empty string, so checks for an id in it are false before
        // anything is pinned.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    static Intent startedFragment(Activity a, Class<?> c) {
        // Consumes started activities up to and including the first whose fragment-class extra
        // matches; intents skipped on the way are gone for later calls, and null means the queue
        // ran out.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (c.getName().equals(i.getStringExtra(ChatTest.CLASS))) return i;
        return null;
    }

    /** B (a chat), C (a stranger's aloha) and the wall group wrote to A: three rows, the badge, the guide once; pin/unpin, delete, quit. */
    @Test
    public void inboxListsSessions() throws Exception {
        // Order matters: A writes B, B replies and joins g1, C writes A, A joins g1, B posts to
        // the group, and A logs in last so the inbox is read as A.
        register(B, "Bert");
        register(C, "Cleo");
        say(A, B, "hello Bert");
        say(B, A, "hi Anna");
        call("chat/group/join", "session", "g1");
        say(C, A, "aloha Anna");
        loginWithAvatar(A, "Anna");
        call("chat/group/join", "session", "g1");
        say(B, null, "wall news");
        loginWithAvatar(A, "Anna");
        String a = uid(A), b = uid(B);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView l = rows(openInbox(main));
        waitFor(() -> count(l) == 3);
        // The types of the three rows must come in the order 2, 1, 0, which pins down how the
        // sessions are sorted.
        assertEquals(List.of(2, 1, 0), List.of(info(l, 0).getType(), info(l, 1).getType(), info(l, 2).getType()));
        TextView badge = main.findViewById(R.id.chat_unread_sum);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        Intent guide = startedFragment(main, ChatGuideFragment.class);        // the guide, closed once, stays away
        FragmentActivity g = Robolectric.buildActivity(TranslucentActivity.class, guide).setup().get();
        g.findViewById(R.id.guide_close).performClick();
        assertTrue(g.isFinishing());
        // A second activity instance shows that the guide's closed state outlives the one it was
        // closed in.
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        openInbox(again);
        assertNull(startedFragment(again, ChatGuideFragment.class));

        row(l, 2).performClick();                                              // B's row opens the chat with B
        MessageThreadFragment t = ChatTest.fragmentIn(ChatTest.follow(main), MessageThreadFragment.class);
        waitFor(() -> ChatTest.shown(t).stream().map(PrivateMsgInfo::getText).collect(Collectors.toList()).equals(List.of("hello Bert", "hi Anna")));

        menu(l, 2, 0);                                                         // pin B's chat: first row, in the pin file
        // Pinning must write B's id into the pin file and move B's session to row 0 of the open
        // list.
        waitFor(() -> pinFile().contains(b) && info(l, 0).getToUser() != null && b.equals(info(l, 0).getToUser().getId()));
        ListView reopened = rows(openInbox(Robolectric.buildActivity(MainTabActivity.class).setup().get()));   // kept on top from the file
        waitFor(() -> count(reopened) == 3 && info(reopened, 0).isTop() && b.equals(info(reopened, 0).getToUser().getId()));
        menu(l, 0, 0);                                                         // unpin: first of the unpinned
        waitFor(() -> !pinFile().contains(b) && !info(l, 0).isTop());
        menu(l, 0, 1);                                                         // delete B's chat
        waitFor(() -> count(l) == 2);
        // The conversation key puts the smaller id first, so ids u2 and u1 give u1.u2; deletion
        // leaves the conversation in place and records A in its clearedAt map.
        synchronized (server) { assertTrue(server.convs.get(a.compareTo(b) < 0 ? a + "." + b : b + "." + a).clearedAt.containsKey(a)); }
        menu(l, 0, 1);                                                         // quit the wall group (confirmed)
        // Quitting the group needs the confirmation dialog's positive button before the row goes
        // away.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> count(l) == 1);
        // After the quit, the server no longer lists g1 among A's groups.
        synchronized (server) { assertFalse(server.users.get(a).groups.contains("g1")); }
    }

    /** The aloha row opens the strangers' list; "mark all read" reads them on the server. */
    @Test
    public void alohaEntryOpensAlohaList() throws Exception {
        String d = "13900000014", e = "13900000015";   // users of its own: the inbox test leaves A's chats behind
        register(d, "Dora");
        loginWithAvatar(e, "Emil");
        call("chat/text", "session", uid(e) + "." + uid(d), "text", "aloha Dora");
        // i from 10 to 29 adds 20 senders, 13901000010 to 13901000029, so with Emil there are 21
        // aloha sessions for Dora.
        for (int i = 10; i < 30; i++) {                    // 21 strangers: the list pages by 20
            register("139010000" + i, "S" + i);
            call("login/v3", "id", "139010000" + i, "password", "secret1");
            call("chat/text", "session", uid("139010000" + i) + "." + uid(d), "text", "aloha Dora");
        }
        loginWithAvatar(d, "Dora");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView l = rows(openInbox(main));
        // All the strangers' sessions together take a single inbox row.
        waitFor(() -> count(l) == 1);
        row(l, 0).performClick();
        FragmentActivity alohas = ChatTest.follow(main);
        ListView al = rows(ChatTest.fragmentIn(alohas, AlohaSessionsFragment.class));
        waitFor(() -> count(al) == 20);
        // Scrolling to the end loads the second page, which holds only the 21st session.
        TimelineTest.scrollToEnd(ChatTest.fragmentIn(alohas, AlohaSessionsFragment.class));
        waitFor(() -> count(al) == 21 && info(al, 20).getUnreadCount() > 0);   // Emil's, the oldest, comes last
        alohas.findViewById(R.id.aloha_all_read).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // After the confirmed mark-all-read, the last row's unread count drops to zero on screen.
        waitFor(() -> info(al, 20).getUnreadCount() == 0);
        String a = uid(d), c = uid(e);
        // The server must list Dora's id in seen for every message of Emil's conversation with
        // her.
        synchronized (server) { assertTrue(server.convs.get(a.compareTo(c) < 0 ? a + "." + c : c + "." + a).msgs.stream().allMatch(m -> m.seen.contains(a))); }
    }
}

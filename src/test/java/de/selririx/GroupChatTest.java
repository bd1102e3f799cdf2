/*
 * Follows one user from the settings screen through the wall screens into the group chat of
 * conversation "g1" on the stub server. Bert joins and posts first, so Anna enters as a member
 * with an unread wall message, which lights the settings badge. Each screen change is followed
 * with ChatTest.follow, and list and message checks wait for asynchronous loads. The chat part
 * sends a message, receives Bert's reply by push and checks that the sent message is still listed
 * once, then mutes and unmutes through the chat menu while checking the server state.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.igexin.sdk.PushManager;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.fragment.MessageGroupThreadFragment;
import de.selririx.fragment.SettingFragment;
import de.selririx.fragment.WuyaWallDetailFragment;
import de.selririx.fragment.WuyaWallAllFragment;
import de.selririx.fragment.WuyaWallHolderFragment;
import de.selririx.fragment.WuyaWallMineFragment;
import stubserver.StubServer;

public class GroupChatTest extends ServerTestBase {
    /**
     * Mobile numbers of the two test users: A acts as Anna and B as Bert.
     */
    static final String A = "13900000031", B = "13900000032";

    /**
     * Reads conversation "g1" under the server lock; returns null until something has created it.
     */
    static StubServer.Conv group() { synchronized (server) { return server.convs.get("g1"); } }

    /** Settings → wall screen (all and mine pages) → wall 1 → join → group chat: history, send (listed once after a reply
     *  by push), mute and unmute; the settings badge. */
    @Test
    public void wallFromSettingsToGroupChat() throws Exception {
        ChatListTest.loginWithAvatar(B, "Bert");
        call("chat/group/join", "session", "g1");
        call("chat/group/text", "session", "g1", "text", "welcome to the wall");
        ChatListTest.loginWithAvatar(A, "Anna");
        // Anna's join comes after Bert's post, so the post counts as unread for her.
        call("chat/group/join", "session", "g1");                  // a member with an unread wall message: the badge
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArbitraryFragmentActivity.class)
                .putExtra(ChatTest.CLASS, SettingFragment.class.getName());
        FragmentActivity settings = Robolectric.buildActivity(ArbitraryFragmentActivity.class, i).setup().get();
        // The discover badge is shown once the unread count has loaded, not when the settings
        // screen is first built.
        waitFor(() -> settings.findViewById(R.id.discover_badge).getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.rl_wuya_wall).performClick();
        FragmentActivity walls = ChatTest.follow(settings);
        WuyaWallHolderFragment holder = ChatTest.fragmentIn(walls, WuyaWallHolderFragment.class);
        // The filter keeps a WuyaWallMineFragment, which could also pass instanceof
        // WuyaWallAllFragment, out of the match for the all page.
        WuyaWallAllFragment allPage = (WuyaWallAllFragment) holder.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WuyaWallAllFragment && !(f instanceof WuyaWallMineFragment)).findFirst().get();
        ListView all = allPage.getPullToRefreshListView().getRefreshableView();
        // The adapter can still be null before the first load, so it is checked before counting
        // the one data row.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 1);
        walls.findViewById(R.id.wall_tab_mine).performClick();                // the mine page: the wall A joined
        WuyaWallMineFragment minePage = (WuyaWallMineFragment) holder.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WuyaWallMineFragment).findFirst().get();
        ListView mine = minePage.getPullToRefreshListView().getRefreshableView();
        waitFor(() -> ChatListTest.count(mine) == 1);
        // Taps the first data row of the all page, which opens the detail activity for wall g1.
        all.getAdapter().getView(all.getHeaderViewsCount(), null, all).performClick();
        FragmentActivity detail = ChatTest.follow(walls);
        ChatTest.fragmentIn(detail, WuyaWallDetailFragment.class);
        View join = detail.findViewById(R.id.wall_join);
        // The join button becomes visible only after the wall detail has loaded.
        waitFor(() -> join.getVisibility() == View.VISIBLE);
        join.performClick();
        // Joining starts the chat activity asynchronously, so the start is awaited before
        // following it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        FragmentActivity chat = ChatTest.follow(detail);
        MessageGroupThreadFragment g = ChatTest.fragmentIn(chat, MessageGroupThreadFragment.class);
        // The chat history holds just Bert's post.
        waitFor(() -> g.getAdapter().getCount() == 1);
        assertEquals("welcome to the wall", g.getAdapter().getMessageAt(0).getText());

        EditText input = g.getView().findViewById(R.id.input_et);
        input.setText("hello wall");
        g.getView().findViewById(R.id.send_tv).performClick();
        // The send goes through a service that the test runs explicitly, and only then does the
        // message reach the server.
        ChatTest.runSendService();
        waitFor(() -> group().msgs.stream().anyMatch(m -> "hello wall".equals(m.text)));
        ChatListTest.say(B, null, "hi Anna");                                 // B answers; the push brings it in
        ChatListTest.loginWithAvatar(A, "Anna");
        // Anna is logged in again before the push is handled by the chat activity; its payload
        // makes the chat fetch Bert's reply.
        PushManager.getInstance().pushMessage(chat, "{\"t\":14,\"m\":\"hi Anna\"}".getBytes("UTF-8"));
        waitFor(() -> ChatTest.count(g, "hi Anna") == 1);
        // The refresh caused by the push must not list Anna's own sent message a second time.
        assertEquals(1, ChatTest.count(g, "hello wall"));

        String a = ChatListTest.uid(A);                                        // menu: mute, then undo
        // Runs twice: first menu item 1 mutes and shows mute_success, then the same item unmutes
        // and shows mute_undo_success; each time the server's ignoredGroups for Anna must match.
        for (boolean muted : new boolean[]{true, false}) {
            chat.findViewById(R.id.btnActionbarRight).performClick();
            ChatTest.pick(1);
            String done = chat.getString(muted ? R.string.mute_success : R.string.mute_undo_success);
            waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            synchronized (server) { assertEquals(muted, server.users.get(a).ignoredGroups.contains("g1")); }
        }
    }
}

/*
 * Checks another user's profile screen against the test server. It covers the header texts and
 * photo rows, follow and unfollow, both report paths, block and unblock, and the chat button, and
 * it checks that opening one's own id leads to the me tab. The static helpers follows, blocks and
 * text read server state under its lock or read a TextView's text. They serve as waitFor
 * conditions, which idle the looper until the background request has reached the server and the
 * screen has changed.
 */
package de.selririx;

import static de.selririx.PhotoTest.pickItem;
import static de.selririx.PhotoTest.reports;
import static de.selririx.TimelineTest.frag;
import static de.selririx.TimelineTest.items;
import static de.selririx.TimelineTest.next;
import static de.selririx.TimelineTest.seedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import de.selririx.activity.MainTabActivity;
import de.selririx.activity.UserDetailActivity;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.ProfileFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.UserInfo;
import stubserver.StubServer;

public class ProfileTest extends ServerTestBase {

    /**
     * a must be a known user id, since its record is read directly from the server's user map.
     */
    static boolean follows(String a, String b) { synchronized (server) { return server.users.get(a).following.containsKey(b); } }

    static boolean blocks(String a, String b) { synchronized (server) { return server.users.get(a).blocked.containsKey(b); } }

    /**
     * The view with this id under root must be a TextView.
     */
    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    @Test
    public void anotherUsersProfileFollowReportBlockAndChat() throws Exception {
        UserInfo me = TimelineTest.loginWithAvatar("13813000001", "Kai");
        StubServer.User lea = seedUser("Lea", "1", "102", 5);
        synchronized (server) { lea.signature = "hello there"; lea.hobby = "chess"; }
        ActivityController<UserDetailActivity> screen = TimelineTest.profileScreen(lea.id);
        UserDetailActivity a = screen.get();
        WyListFragment f = (WyListFragment) frag(a);
        View root = f.getRootView();
        waitFor(() -> "hello there".equals(text(root, R.id.user_details_signature)) && items(f).getCount() == 2); // 5 photos, 4 a row
        assertEquals("chess", text(root, R.id.hobby_text));
        assertTrue(TimelineTest.list(f).getHeight() > 0); // the photo list keeps its room below the bar
        assertEquals("信息科学技术学院", text(root, R.id.tv_header_academy_name));

        // Following is confirmed both on the server and by the follow row being hidden.
        a.findViewById(R.id.tv_forward).performClick();
        waitFor(() -> follows(me.getId(), lea.id) && a.findViewById(R.id.forward_like_row).getVisibility() == View.GONE);
        a.findViewById(R.id.header_sign_up_report).performClick(); // menu of a followed user: report, block, unfollow
        // Item 2, unfollow, clears the follow on the server and shows the follow row again.
        pickItem(2);
        waitFor(() -> !follows(me.getId(), lea.id) && a.findViewById(R.id.forward_like_row).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.header_sign_up_report).performClick(); // report, block
        // Item 0 opens the list of report reasons.
        pickItem(0);
        pickItem(1); // "spam" is filed at once
        waitFor(() -> reports("user", lea.id) == 1);
        a.findViewById(R.id.header_sign_up_report).performClick();
        pickItem(0);
        pickItem(0); // "harassment in chat" goes through UploadChatsFragment
        // The chat report opens a separate upload screen; the profile is paused while that screen
        // is in front and resumed after it finishes.
        screen.pause();
        FragmentActivity upload = next();
        upload.findViewById(R.id.reportButton).performClick();
        waitFor(() -> reports("user", lea.id) == 2);
        upload.finish();
        screen.resume();
        // The last report filed, the chat one, carries type "1".
        synchronized (server) { assertEquals("1", server.reports.get(server.reports.size() - 1).get("type")); }

        a.findViewById(R.id.header_sign_up_report).performClick();
        // With the user not followed, item 1 of the menu blocks; the blocked header shows, and its
        // unblock button clears the block on the server and hides the header again.
        pickItem(1);
        waitFor(() -> blocks(me.getId(), lea.id) && a.findViewById(R.id.v_header_blocked).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_block).performClick();
        waitFor(() -> !blocks(me.getId(), lea.id) && a.findViewById(R.id.v_header_blocked).getVisibility() == View.GONE);

        a.findViewById(R.id.tv_at).performClick();
        FragmentActivity chat = next();
        assertTrue(frag(chat) instanceof MessageThreadFragment);
        // The chat screen receives Lea's id as the recipient through its arguments.
        assertEquals(lea.id, frag(chat).getArguments().getString("argument_send_to_user_id"));

        UserDetailFragment.start(a, null, me.getId()); // my own id opens the me tab
        MainTabActivity main = next();
        // The me tab's fragment is tagged with the tab-name prefix joined to the navigation item
        // id, and it must be a ProfileFragment.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("de.selririx.activity.EXTRA_TAB_NAME|" + R.id.my_navigation));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("de.selririx.activity.EXTRA_TAB_NAME|" + R.id.my_navigation) instanceof ProfileFragment);
    }
}

/*
 * Checks the notifications list in MessageFragment. A photo owned by A is written straight into
 * the server; B then favs and comments on it through the API, which gives A two notices. The test
 * taps one notice to open the photo viewer, returns, deletes that notice by long press and
 * confirmation, and clears the rest through the action bar. Deletions are checked both on the
 * server's notices for A and on the list's data row count.
 */
package de.selririx;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.fragment.MessageFragment;
import de.selririx.widget.photoview.GestureMultipleUserPhotoListFragment;
import stubserver.StubServer;

public class MessageListTest extends ServerTestBase {
    /**
     * Mobile numbers of the two test users: A acts as Anna and B as Bert.
     */
    static final String A = "13900000041", B = "13900000042";

    /** B likes and comments A's photo; A's notifications list shows both; one opens the photo; delete one, clear all. */
    @Test
    public void likesAndCommentsListed() throws Exception {
        ChatListTest.loginWithAvatar(A, "Anna");
        String photo;
        synchronized (server) {
            StubServer.Photo p = new StubServer.Photo();
            // nanoTime makes the photo id unlikely to clash with other photos on the shared
            // server; any stored media key serves as the image.
            p.id = "p" + System.nanoTime(); p.author = ChatListTest.uid(A); p.image = server.media.keySet().iterator().next(); p.content = "";
            p.createTime = System.currentTimeMillis();
            server.photos.put(p.id, p);
            photo = p.id;
        }
        ChatListTest.loginWithAvatar(B, "Bert");
        call("fav/v4", "photo", photo);
        // The fav and the comment each give A one notice, which the list must show as two rows.
        call("comment/v2", "photo", photo, "content", "nice one");
        ChatListTest.loginWithAvatar(A, "Anna");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArbitraryFragmentActivity.class)
                .putExtra(ChatTest.CLASS, MessageFragment.class.getName());
        ActivityController<ArbitraryFragmentActivity> screen = Robolectric.buildActivity(ArbitraryFragmentActivity.class, i).setup();
        FragmentActivity a = screen.get();
        MessageFragment f = ChatTest.fragmentIn(a, MessageFragment.class);
        ListView list = f.getPullToRefreshListView().getRefreshableView();
        waitFor(() -> ChatListTest.count(list) == 2);

        int first = list.getHeaderViewsCount();                                // tap one: its photo opens, with B's fav
        // The row view is rendered through the adapter and passed with the first data position, as
        // a real tap would.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        FragmentActivity viewer = ChatTest.follow(a);
        ChatTest.fragmentIn(viewer, GestureMultipleUserPhotoListFragment.class);
        TextView favs = viewer.findViewById(R.id.main_tab_favorit_number_layout);
        // The viewer shows the photo's fav count of 1, which is B's fav.
        waitFor(() -> "1".equals(favs.getText().toString()));
        // Pausing and resuming the list screen simulates coming back from the viewer.
        screen.pause().resume();                                               // back from the viewer

        String me = ChatListTest.uid(A);                                       // delete one (long press, confirm)
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Confirming the long-press dialog removes the notice on the server and from the list.
        waitFor(() -> server.noticesOf(me).size() == 1 && ChatListTest.count(list) == 1);
        // action2 asks to clear all notices; the confirmation removes them on the server and in
        // the list.
        a.findViewById(R.id.action2).performClick();                          // clear all (confirm)
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> server.noticesOf(me).isEmpty() && ChatListTest.count(list) == 0);
    }
}

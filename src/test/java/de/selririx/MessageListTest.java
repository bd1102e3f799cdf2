package de.selririx;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.fragment.MessageFragment;
import stubserver.StubServer;

public class MessageListTest extends ServerTestBase {
    static final String A = "13900000041", B = "13900000042";

    @Before
    public void freshBroadcasts() throws Exception { ChatListTest.freshLocalBroadcasts(); }

    /** B likes and comments A's photo; A's notifications list shows both. */
    @Test
    public void likesAndCommentsListed() throws Exception {
        ChatListTest.loginWithAvatar(A, "Anna");
        String photo;
        synchronized (server) {
            StubServer.Photo p = new StubServer.Photo();
            p.id = "p" + System.nanoTime(); p.author = ChatListTest.uid(A); p.image = server.media.keySet().iterator().next(); p.content = "";
            p.createTime = System.currentTimeMillis();
            server.photos.put(p.id, p);
            photo = p.id;
        }
        ChatListTest.loginWithAvatar(B, "Bert");
        call("fav/v4", "photo", photo);
        call("comment/v2", "photo", photo, "content", "nice one");
        ChatListTest.loginWithAvatar(A, "Anna");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArbitraryFragmentActivity.class)
                .putExtra(ChatTest.CLASS, MessageFragment.class.getName());
        FragmentActivity a = Robolectric.buildActivity(ArbitraryFragmentActivity.class, i).setup().get();
        MessageFragment f = ChatTest.fragmentIn(a, MessageFragment.class);
        ListView list = (ListView) f.getPullToRefreshListView().getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
    }
}

/*
 * Covers the photo viewer for someone else's photo and for one's own, building on the seeding and
 * navigation helpers of TimelineTest. On a photo by another user, the test favs and unfavs it,
 * reports it, then opens the comments and adds one, replies to one, deletes its own and reports
 * the other, checking each step on the server. On the user's own photo, opened from the me tab, it
 * lists who faved the photo and deletes it, after which the viewer moves on to the remaining
 * photo. Server state is read under its lock while requests are handled in the background.
 */
package de.selririx;

import static de.selririx.TimelineTest.frag;
import static de.selririx.TimelineTest.items;
import static de.selririx.TimelineTest.list;
import static de.selririx.TimelineTest.next;
import static de.selririx.TimelineTest.seedPhoto;
import static de.selririx.TimelineTest.seedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.selririx.activity.MainTabActivity;
import de.selririx.model.FollowerInfo;
import java.util.List;
import de.selririx.adapter.CommentListAdapter;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.PhotoInfo;
import de.selririx.model.UserInfo;
import de.selririx.widget.photoview.GestureMultipleUserPhotoListFragment;
import stubserver.StubServer;

public class PhotoTest extends ServerTestBase {

    /** Opens the photo viewer from the first photo of the user's profile grid. */
    static FragmentActivity openPhotos(String uid) throws Exception {
        // Waits for the profile grid to load, taps the image of its first row, and returns the
        // viewer started by that tap through next.
        WyListFragment detail = (WyListFragment) frag(TimelineTest.profile(uid));
        waitFor(() -> items(detail).getCount() > 0);
        items(detail).getView(0, null, list(detail)).findViewById(R.id.image).performClick();
        return next();
    }

    static void pickItem(int which) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview)).performItemClick(null, which, which);
    }

    static void confirm() {
        // Presses the positive button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    static int reports(String kind, String target) {
        synchronized (server) {
            // Counts the server's stored reports whose kind and target both match.
            return (int) server.reports.stream().filter(r -> kind.equals(r.get("kind")) && target.equals(r.get("target"))).count();
        }
    }

    @Test
    public void favReportAndCommentOnSomeonesPhoto() throws Exception {
        UserInfo me = TimelineTest.loginWithAvatar("13812000001", "Hugo");
        // Gus exists only to author the comment seeded on Fay's photo and to receive the reply.
        StubServer.User fay = seedUser("Fay", "1", "101", 0), gus = seedUser("Gus", "2", "201", 0);
        seedPhoto(fay, "older");
        // Fay gets two photos, "older" and then "sunset"; the viewer is expected to open on
        // "sunset".
        StubServer.Photo photo = seedPhoto(fay, "sunset");
        StubServer.Comment c = new StubServer.Comment();
        synchronized (server) {
            // The comment is stored with a fixed creation time of 1 and an id derived from the
            // photo's id.
            c.id = "c" + photo.id; c.photo = photo.id; c.author = gus.id; c.content = "nice"; c.createTime = 1;
            server.comments.put(c.id, c);
        }
        FragmentActivity viewer = openPhotos(fay.id);
        GestureMultipleUserPhotoListFragment f = (GestureMultipleUserPhotoListFragment) frag(viewer);
        TextView fav = viewer.findViewById(R.id.main_tab_favorit_number_layout);
        // the viewer shows the grid's photos at once and then syncs their fav state from the server: a sync still
        // under way when the fav is tapped would put back the old state
        waitFor(() -> "sunset\n\n".equals(((TextView) viewer.findViewById(R.id.main_tab_content_text)).getText().toString())
                && !f.getLoaderManager().hasRunningLoaders());

        fav.performClick();
        // Each tap is checked on the server's favs for the photo first, before the count on
        // screen.
        waitFor(() -> { synchronized (server) { return photo.favs.containsKey(me.getId()); } });
        waitFor(() -> "1".equals(fav.getText().toString()));
        long settled = System.currentTimeMillis() + 300; // let the fav answer reach the screen before tapping again
        waitFor(() -> System.currentTimeMillis() > settled);
        fav.performClick();
        waitFor(() -> { synchronized (server) { return photo.favs.isEmpty(); } });

        viewer.findViewById(R.id.main_tab_more_layout).performClick();
        // Item 1 of the more menu files a report on the photo.
        pickItem(1);
        waitFor(() -> reports("photo", photo.id) == 1);

        // comments: listed, added, replied to, deleted, reported
        viewer.findViewById(R.id.main_tab_comment_number_layout).performClick();
        FragmentActivity commentsScreen = next();
        WyListFragment comments = (WyListFragment) frag(commentsScreen);
        CommentListAdapter adapter = (CommentListAdapter) items(comments);
        // The comment list starts with Gus's seeded comment only.
        waitFor(() -> adapter.getCount() == 1 && "nice".equals(adapter.getCommentAt(0).getContent()));
        EditText input = commentsScreen.findViewById(R.id.my_message_editText);
        input.setText("great shot");
        commentsScreen.findViewById(R.id.send_btn).performClick();
        waitFor(() -> adapter.getCount() == 2);
        // Tapping Gus's comment makes the next comment a reply to him, so the stored comment's
        // reply field holds his id.
        list(comments).performItemClick(null, list(comments).getHeaderViewsCount(), 0); // tap Gus's comment: reply to him
        input.setText("thanks Gus");
        commentsScreen.findViewById(R.id.send_btn).performClick();
        waitFor(() -> adapter.getCount() == 3);
        synchronized (server) {
            assertEquals(3, server.comments.values().stream().filter(x -> x.photo.equals(photo.id)).count());
            assertTrue(server.comments.values().stream().anyMatch(x -> "thanks Gus".equals(x.content) && gus.id.equals(x.reply)));
        }
        ListView l = list(comments);
        // Header count + 1 is the first comment added by the test, the one after Gus's.
        l.getOnItemLongClickListener().onItemLongClick(l, null, l.getHeaderViewsCount() + 1, 0); // my first comment
        // On one's own comment, menu item 0 deletes it.
        pickItem(0);
        waitFor(() -> { synchronized (server) { return server.comments.values().stream().noneMatch(x -> "great shot".equals(x.content)); } });
        assertEquals(2, adapter.getCount());
        l.getOnItemLongClickListener().onItemLongClick(l, null, l.getHeaderViewsCount(), 0); // Gus's comment
        // On someone else's comment, menu item 0 files a report instead.
        pickItem(0);
        waitFor(() -> reports("comment", c.id) == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownPhotoShowsWhoFavedAndCanBeDeleted() throws Exception {
        UserInfo me = TimelineTest.loginWithAvatar("13812000002", "Ida");
        StubServer.User jan = seedUser("Jan", "1", "101", 0), ida;
        // The logged-in user's server record is read so photos can be seeded on it.
        synchronized (server) { ida = server.users.get(me.getId()); }
        seedPhoto(ida, "keep");
        StubServer.Photo photo = seedPhoto(ida, "mine");
        // Jan's fav is stored straight into the photo's favs, keyed by his id.
        synchronized (server) { photo.favs.put(jan.id, 1L); }
        MainTabActivity.launchProfile(RuntimeEnvironment.getApplication());
        MainTabActivity main = next();
        // The me tab is found by its fragment tag, built from a prefix and the my_navigation id.
        WyListFragment meTab = (WyListFragment) main.getSupportFragmentManager().findFragmentByTag("de.selririx.activity.EXTRA_TAB_NAME|" + R.id.my_navigation);
        // Each row of the me tab's adapter is a list of PhotoInfo; the test waits until the first
        // row holds the seeded photo.
        waitFor(() -> items(meTab).getCount() > 0 && ((List<PhotoInfo>) items(meTab).getItem(0)).stream().anyMatch(x -> photo.id.equals(x.getId())));
        ((ViewGroup) items(meTab).getView(0, null, list(meTab))).getChildAt(1).findViewById(R.id.image).performClick(); // behind the add-photo cell
        FragmentActivity viewer = next();
        waitFor(() -> "mine\n\n".equals(((TextView) viewer.findViewById(R.id.main_tab_content_text)).getText().toString()));

        viewer.findViewById(R.id.main_tab_favorit_number_layout).performClick();
        // On one's own photo, the fav count opens the list of users who faved it.
        WyListFragment favers = (WyListFragment) frag(next());
        waitFor(() -> items(favers).getCount() == 1);
        assertEquals("Jan", ((FollowerInfo) items(favers).getItem(0)).getUserInfo().getName());

        // The confirm view deletes the photo after the dialog is confirmed; the viewer then shows
        // the remaining "keep" photo.
        viewer.findViewById(R.id.confirm).performClick();
        confirm();
        waitFor(() -> { synchronized (server) { return !server.photos.containsKey(photo.id); } });
        waitFor(() -> "keep\n\n".equals(((TextView) viewer.findViewById(R.id.main_tab_content_text)).getText().toString()));
    }
}

/*
 * Drives the timeline screens against the shared test server. Static helpers seed images, users
 * and photos straight into the server's maps, and the tests then open real activities through
 * Robolectric and read the list fragments' adapters. Seeding always happens under a lock on the
 * server object, and every id comes from one counter, so the order of seeding decides both ids and
 * photo times. The timeline shows one row per poster, newest first, twenty rows to a page.
 * UploadTest also uses helpers such as next, items, list and loginWithAvatar.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.selririx.activity.MainTabActivity;
import de.selririx.activity.UserDetailActivity;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.FloatPostInfo;
import de.selririx.model.UserInfo;
import stubserver.StubServer;

public class TimelineTest extends ServerTestBase {
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    /**
     * One counter serves the ids of media, users and photos alike, so no two seeded objects share
     * an id; it is only read and advanced while the server is locked.
     */
    private static int seq = 900000;

    /** Puts an image into the server's media store and returns its id. */
    static String seedImage() {
        // Holds the server's lock while advancing the counter and filling the media map, so this
        // seeding does not interleave with other users of the server object.
        synchronized (server) {
            StubServer.Media m = new StubServer.Media();
            m.id = String.valueOf(++seq); m.type = "image/png"; m.bytes = PNG; m.width = 1; m.height = 1;
            server.media.put(m.id, m);
            return m.id;
        }
    }

    /** A user on the server with an avatar, of the given academy (of school 1 when 10x), with n photos. */
    static StubServer.User seedUser(String name, String school, String academy, int photos) {
        StubServer.User u = new StubServer.User();
        // The avatar is seeded before this method takes the lock, since seedImage locks on its
        // own; the avatar id is therefore always lower than the user id.
        u.avatar = seedImage();
        synchronized (server) {
            // The mobile is built from the id, so each seeded user gets a distinct one: id 900005
            // gives 139900005.
            u.id = String.valueOf(++seq); u.mobile = "139" + u.id; u.password = "secret1"; u.name = name; u.gender = 2;
            u.school = school; u.academy = academy; u.year = "2014"; u.avatarState = 1;
            server.users.put(u.id, u);
        }
        // Photos are seeded once the user is in the map and outside its lock, with contents p0, p1
        // and so on.
        for (int i = 0; i < photos; i++) seedPhoto(u, "p" + i);
        return u;
    }

    static StubServer.Photo seedPhoto(StubServer.User u, String content) {
        StubServer.Photo p = new StubServer.Photo();
        p.image = seedImage();
        synchronized (server) {
            // createTime adds the counter to the clock, so a later photo gets a larger time even
            // within one millisecond: photos made in the same millisecond with seq 900010 and
            // 900012 differ by 2. The newest-first assertions rely on this.
            p.id = String.valueOf(++seq); p.author = u.id; p.content = content; p.createTime = System.currentTimeMillis() + seq;
            server.photos.put(p.id, p);
        }
        return p;
    }

    /** Logs the app in as a registered user who has an avatar (so the main tabs stay open). */
    static UserInfo loginWithAvatar(String mobile, String name) throws Exception {
        // Registers first so the server has the user, then gives it an avatar under the lock, and
        // only then logs in, so the login sees the avatar.
        register(mobile, name);
        String avatar = seedImage();
        synchronized (server) { server.userByMobile(mobile).avatar = avatar; }
        return loginAs(mobile, name);
    }

    /** Builds and sets up the activity the app started last. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A next() throws Exception {
        // Takes the next recorded activity start off the application; with none recorded the
        // intent is null and the next line fails with a NullPointerException.
        Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class comes from the intent's component, so the type parameter is unchecked; a
        // caller expecting the wrong activity type fails at its own assignment.
        Class<A> c = (Class<A>) Class.forName(i.getComponent().getClassName());
        // The activity is built with the intent that was sent, so its extras reach it, and setup
        // runs it through create, start and resume.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Opens a user's profile the way UserDetailFragment.start does for another user. */
    static UserDetailActivity profile(String uid) {
        return profileScreen(uid).get();
    }

    static org.robolectric.android.controller.ActivityController<UserDetailActivity> profileScreen(String uid) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        // These two extras name the fragment class and its argument bundle; the fragment reads
        // user_id back from its arguments, as the first test checks.
        i.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", de.selririx.fragment.UserDetailFragment.class.getName());
        android.os.Bundle args = new android.os.Bundle();
        args.putString("user_id", uid);
        args.putBoolean("show_block", true);
        i.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", args);
        return Robolectric.buildActivity(UserDetailActivity.class, i).setup();
    }

    static ListView list(WyListFragment f) {
        return f.getPullToRefreshListView().getRefreshableView();
    }

    /** The fragment's own adapter (the list's adapter wraps it with header and footer rows). */
    static android.widget.ListAdapter items(WyListFragment f) {
        // Assumes the list adapter is a HeaderViewListAdapter; indexes into the wrapped adapter
        // skip header rows, which is why clicks add getHeaderViewsCount.
        return ((android.widget.HeaderViewListAdapter) list(f).getAdapter()).getWrappedAdapter();
    }

    /** Scrolls the list to its last row, as a user reaching the end. */
    static void scrollToEnd(WyListFragment f) {
        ListView l = list(f);
        int n = l.getAdapter().getCount();
        // Reports all n rows as visible from the first, the last one included, and then an idle
        // scroll state, as the widget sees when a user stops at the list's end.
        f.getPullToRefreshListView().onScroll(l, 0, n, n);
        f.getPullToRefreshListView().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static android.support.v4.app.Fragment frag(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static int posters() {
        // Counts distinct photo authors, which is how many rows a fully paged timeline holds: in
        // the first test, Anna and U0 to U19 give 21, and Tim has no photos.
        synchronized (server) { return (int) server.photos.values().stream().map(p -> p.author).distinct().count(); }
    }

    static String nameAt(WyListFragment f, int i) {
        return ((FloatPostInfo) items(f).getItem(i)).getUser().getName();
    }

    @Test
    public void timelineTabListsUsersRefreshesAndPagesOn() throws Exception {
        loginWithAvatar("13811000001", "Tim");
        // Anna is seeded first, so her four photos are the oldest and she lands beyond the first
        // page.
        seedUser("Anna", "1", "102", 4);
        for (int i = 0; i < 20; i++) seedUser("U" + i, "2", "201", 1);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        WyListFragment tl = (WyListFragment) main.getSupportFragmentManager().findFragmentByTag("de.selririx.activity.EXTRA_TAB_NAME|" + R.id.timeline_navigation);
        // The first page stops at twenty rows, though 21 users have posted.
        waitFor(() -> items(tl).getCount() == 20);
        assertEquals("U19", nameAt(tl, 0)); // newest poster first
        // Each poll scrolls to the end again, asking for the next page until every poster is
        // listed.
        waitFor(() -> { scrollToEnd(tl); return items(tl).getCount() == posters(); }); // page after page
        int anna = 0;
        while (!"Anna".equals(nameAt(tl, anna))) anna++;
        assertTrue(anna >= 20);
        // One row carries all of a poster's photos, here Anna's four.
        assertEquals(4, ((FloatPostInfo) items(tl).getItem(anna)).getPhotos().size());
        View row = items(tl).getView(anna, null, list(tl));
        assertEquals("Anna", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The list position counts header rows and the adapter index does not, so the header count
        // is added.
        list(tl).performItemClick(row, anna + list(tl).getHeaderViewsCount(), 0); // a row opens its user
        assertEquals(((FloatPostInfo) items(tl).getItem(anna)).getUser().getId(), frag(next()).getArguments().getString("user_id"));

        // pull to refresh: a new poster comes first
        seedUser("Bert", "1", "101", 1);
        tl.getPullToRefreshListView().startRefreshing();
        // After the refresh the list holds one page again, twenty rows, with Bert, the newest
        // poster, on top.
        waitFor(() -> items(tl).getCount() == 20 && "Bert".equals(nameAt(tl, 0)));
    }

    @Test
    public void profileSchoolAndAcademyRowsFilterTheTimeline() throws Exception {
        loginWithAvatar("13811000002", "Tina");
        StubServer.User carl = seedUser("Carl", "3", "301", 2);
        seedUser("Dora", "3", "302", 1);
        seedUser("Emil", "2", "201", 1);
        for (int i = 0; i < 22; i++) seedUser("S" + i, "3", "302", 1); // 24 posters of school 3, the server pages by 20
        UserDetailActivity profile = profile(carl.id);
        WyListFragment detail = (WyListFragment) frag(profile);
        View school = detail.getRootView().findViewById(R.id.rl_header_school);
        // The school row only gets its click listener once the profile has loaded.
        waitFor(() -> school.hasOnClickListeners());

        school.performClick();
        WyListFragment bySchool = (WyListFragment) frag(next());
        // School 3 has Carl, Dora and S0 to S21, which makes 24 posters, so the first page stops
        // at 20.
        waitFor(() -> items(bySchool).getCount() == 20);
        scrollToEnd(bySchool);
        waitFor(() -> items(bySchool).getCount() == 24);
        // Newest first: S21 to S0 fill indexes 0 to 21, then Dora at 22 and Carl, seeded first, at
        // 23; Emil of school 2 is left out.
        assertEquals("Dora", nameAt(bySchool, 22));
        assertEquals("Carl", nameAt(bySchool, 23));

        // Academy 301 has only Carl, while Dora and every S user are in 302, so one row remains.
        detail.getRootView().findViewById(R.id.rl_header_acadmy).performClick();
        WyListFragment byAcademy = (WyListFragment) frag(next());
        waitFor(() -> items(byAcademy).getCount() == 1);
        assertEquals("Carl", nameAt(byAcademy, 0));
    }
}

/*
 * Drives the contact screens end to end under Robolectric against the stub server shared through
 * ServerTestBase. Each test seeds users, follow edges, blocks or footprints on the server under
 * its lock, logs in, opens a fragment inside ArbitraryFragmentActivity and clicks through real
 * views. When a click starts another activity, next builds the activity that was started last, so
 * each click that starts one must come before the matching next call. List contents are read
 * through the WyListFragment's pull-to-refresh ListView, where count and row skip header views so
 * that index 0 is the first data row. Data loads finish asynchronously, so checks on loaded data
 * wait with waitFor before asserting.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.ArbitraryFragmentActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.fragment.AddContactsFragment;
import de.selririx.fragment.BlockListFragment;
import de.selririx.fragment.FootprintFragment;
import de.selririx.model.FeedUserInfo;
import de.selririx.fragment.ContactsFragment;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.FollowerInfo;
import de.selririx.model.UserInfo;

public class ContactsTest extends ServerTestBase {

    /** Opens a fragment in ArbitraryFragmentActivity the way FragmentUtils.startFragmentFromView does. */
    static FragmentActivity open(Class<?> fragment, Bundle args) {
        // Only the fragment's class name travels in the intent, next to the argument bundle; every
        // caller in this file passes null for args, so the bundle extra is null.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArbitraryFragmentActivity.class);
        i.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", fragment.getName());
        i.putExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE", args);
        // setup takes the activity through create, start and resume to visible, so the fragment's
        // views exist on return, though its data may still be loading.
        return Robolectric.buildActivity(ArbitraryFragmentActivity.class, i).setup().get();
    }

    /** Builds the activity the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be taken only once; if nothing was started, i is null and the next line
        // throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        // The component's class name is resolved to a real class so the started activity can be
        // built with the same intent and its extras.
        Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Fragment shown(FragmentActivity a) {
        // Returns null if no fragment has been placed in content_frame yet.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static ListView list(FragmentActivity a) {
        // Throws ClassCastException if the fragment on screen is not a WyListFragment.
        return ((WyListFragment) shown(a)).getPullToRefreshListView().getRefreshableView();
    }

    /** Taps the list's clickable header (the search bar of the contact lists). */
    static void clickHeader(FragmentActivity a) {
        ListView l = list(a);
        // Header views take adapter positions 0 to getHeaderViewsCount() - 1, so getView at those
        // positions returns the header views themselves.
        for (int i = 0; i < l.getHeaderViewsCount(); i++) {
            View h = l.getAdapter().getView(i, null, l);
            // Returns after the first click so that only one search activity is started for next
            // to pick up.
            if (h.hasOnClickListeners()) { h.performClick(); return; }
        }
        // Fails the test when no header has a click listener, rather than leaving next to find no
        // started activity.
        throw new AssertionError("no clickable header");
    }

    static ListAdapter rows(FragmentActivity a) {
        ListView list = ((WyListFragment) shown(a)).getPullToRefreshListView().getRefreshableView();
        // Positions in this adapter include header and footer views, so callers must offset data
        // indices by the header count.
        return list.getAdapter();
    }

    /** Searches a list through its header (SearchContactsFragment on that list's path); one user is found. */
    static FragmentActivity searchOne(FragmentActivity list, String text) throws Exception {
        // The header starts a separate search activity, which is built here and then typed into.
        clickHeader(list);
        FragmentActivity search = next(list);
        ((EditText) search.findViewById(R.id.internal_search)).setText(text);
        search.findViewById(R.id.header_btn).performClick();
        // Waits until the search shows exactly one data row; zero or several matches never meet
        // the condition.
        waitFor(() -> count(search) == 1);
        return search;
    }

    static int count(FragmentActivity a) {
        ListView list = ((WyListFragment) shown(a)).getPullToRefreshListView().getRefreshableView();
        // Example: an adapter count of 3 with one header and one footer gives 3 - 1 - 1 = 1 data
        // row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static Object row(FragmentActivity a, int i) {
        ListView list = ((WyListFragment) shown(a)).getPullToRefreshListView().getRefreshableView();
        // Example: with one header, data index 0 reads adapter position 1.
        return list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    /** MainTabActivity sends a user without an avatar to the avatar guide; this one has one. */
    static void giveAvatar(String mobile) {
        // Any stored media key serves as the avatar; the server needs at least one media entry, or
        // next() throws NoSuchElementException.
        synchronized (server) { server.userByMobile(mobile).avatar = server.media.keySet().iterator().next(); }
    }

    static void follow(String from, String to) {
        synchronized (server) {
            // The follower's following map is keyed by the followed user's id, with the time of
            // following as the value.
            server.userByMobile(from).following.put(server.userByMobile(to).id, System.currentTimeMillis());
        }
    }

    @Test
    public void followingAndFollowersListsFromContacts() throws Exception {
        // Anna is made to follow Bob and Carl to follow Anna, so her following list holds only Bob
        // and her followers list holds only Carl.
        register("13816000002", "Bob");
        register("13816000003", "Carl");
        register("13816000001", "Anna");
        follow("13816000001", "13816000002");
        follow("13816000003", "13816000001");
        loginAs("13816000001", "Anna");

        FragmentActivity contacts = open(ContactsFragment.class, null);
        // Each button starts its own activity from contacts; next takes this one before the second
        // click starts another.
        contacts.findViewById(R.id.contact_following_button).performClick();
        FragmentActivity following = next(contacts);
        waitFor(() -> count(following) == 1);
        // Rows of the following list are UserInfo, while rows of the followers list wrap one in
        // FollowerInfo.
        assertEquals("Bob", ((UserInfo) row(following, 0)).getName());

        contacts.findViewById(R.id.contact_followers_button).performClick();
        FragmentActivity followers = next(contacts);
        waitFor(() -> count(followers) == 1);
        assertEquals("Carl", ((FollowerInfo) row(followers, 0)).getUserInfo().getName());
        // Renders Carl's row through the adapter, outside the ListView, to check its divider.
        View carl = rows(followers).getView(1, null, new android.widget.FrameLayout(followers));
        assertEquals(View.VISIBLE, carl.findViewById(R.id.me_follower_divider).getVisibility());

        // search by name inside each list: the header opens SearchContactsFragment on that list's path
        assertEquals("Bob", ((UserInfo) row(searchOne(following, "bo"), 0)).getName());
        assertEquals("Carl", ((UserInfo) row(searchOne(followers, "car"), 0)).getName());
    }

    @Test
    public void addContactByExactNumberOpensUserAndFollows() throws Exception {
        register("13816000012", "Dora");
        loginAs("13816000011", "Eve");
        FragmentActivity add = open(AddContactsFragment.class, null);
        ((EditText) add.findViewById(R.id.internal_search)).setText("13816000012");
        add.findViewById(R.id.header_btn).performClick();
        // Searching for an exact registered number starts the user's detail activity once the
        // server replies, so the test waits for that start before building it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        FragmentActivity detail = next(add);
        View follow = detail.findViewById(R.id.tv_forward);
        TextView academy = detail.findViewById(R.id.tv_header_academy_name);
        waitFor(() -> follow.isShown() && academy.getText().length() > 0);   // Dora's profile has loaded
        // Clicking tv_forward on Dora's profile must add her id to Eve's following map on the
        // server.
        follow.performClick();
        String dora = server.userByMobile("13816000012").id;
        // Polls under the server lock, because the follow request is handled while the test thread
        // waits.
        waitFor(() -> { synchronized (server) { return server.userByMobile("13816000011").following.containsKey(dora); } });
    }

    @Test
    public void addContactRefusesEmptyAndUnknownNumbers() throws Exception {
        loginAs("13816000011", "Eve");
        FragmentActivity add = open(AddContactsFragment.class, null);
        add.findViewById(R.id.header_btn).performClick();
        // The empty-input toast is checked without waiting, so it is shown during the click
        // itself.
        assertEquals(add.getString(R.string.search_pls_input), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.internal_search)).setText("13999999999");
        add.findViewById(R.id.header_btn).performClick();
        // An unknown number is answered with the common_data_null toast after the server replies,
        // and no detail activity is started.
        waitFor(() -> add.getString(R.string.common_data_null).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(add).peekNextStartedActivity());
    }

    /** The phone's address book, as ImportContantUtil reads it. */
    public static class Phones extends RowsProvider {
        /**
         * Serves one address-book row, name then number, to queries on the contacts authority once
         * mainTabsOfferContactImportAndUploadIt registers this class.
         */
        @Override protected List<Object[]> rows() { return List.<Object[]>of(new Object[] {"Fritz", "13816000022"}); }
    }

    @Test
    public void mainTabsOfferContactImportAndUploadIt() throws Exception {
        // Registered before MainTabActivity is built, so the import finds the row served by
        // Phones.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        register("13816000021", "Gina");
        giveAvatar("13816000021");
        String gina = loginAs("13816000021", "Gina").getId();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // The offer to import contacts appears asynchronously after the main tabs start; its
        // positive button accepts it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> { synchronized (server) { return server.contactUploads.containsKey(gina); } });
        // The upload stored for Gina contains the address-book row as name and number joined by a
        // comma.
        assertTrue(server.contactUploads.get(gina).contains("Fritz,13816000022"));
    }

    @Test
    public void blockListShowsBlockedUserAndUnblocks() throws Exception {
        register("13816000032", "Hugo");
        register("13816000031", "Ida");
        // Ida's block of Hugo is written straight into her blocked map, keyed by Hugo's id.
        synchronized (server) { server.userByMobile("13816000031").blocked.put(server.userByMobile("13816000032").id, 1L); }
        loginAs("13816000031", "Ida");
        FragmentActivity blocks = open(BlockListFragment.class, null);
        waitFor(() -> count(blocks) == 1);
        assertEquals("Hugo", ((FeedUserInfo) row(blocks, 0)).getUser().getName());
        ListView list = list(blocks);
        // Calls the long-click listener directly at the first data row's position; no row view is
        // passed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview);
        // Item 0 of the long-press menu unblocks, which empties the list and Ida's blocked map on
        // the server.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> count(blocks) == 0);
        synchronized (server) { assertTrue(server.userByMobile("13816000031").blocked.isEmpty()); }
    }

    @Test
    public void footprintsFromTheMeTabNameTheVisitorsAndAreDeletedOneThenAll() throws Exception {
        register("13816000041", "Jan");
        register("13816000042", "Kai");
        register("13816000043", "Lou");
        String jan = server.userByMobile("13816000041").id;
        loginAs("13816000042", "Kai");
        // Kai and then Lou each view Jan's profile through the API, leaving two footprints on Jan.
        call("user/info/profile/v2", "user", jan);
        loginAs("13816000043", "Lou");
        call("user/info/profile/v2", "user", jan);
        TimelineTest.loginWithAvatar("13816000041", "Jan"); // with an avatar Jan sees who visited
        WyListFragment me = UploadTest.meTab();
        me.getRootView().findViewById(R.id.footprint_row).performClick(); // "2人来看过"
        // The footprint row on the me tab starts a new activity holding FootprintFragment.
        FragmentActivity prints = next(me.getActivity());
        assertTrue(shown(prints) instanceof FootprintFragment);
        waitFor(() -> count(prints) == 2);
        View first = rows(prints).getView(list(prints).getHeaderViewsCount(), null, new FrameLayout(prints));
        View second = rows(prints).getView(list(prints).getHeaderViewsCount() + 1, null, new FrameLayout(prints));
        // Lou visited after Kai and is listed first, so the footprints are shown newest first.
        assertEquals("Lou|Kai", ProfileTest.text(first, R.id.me_follower_item_subTitle) + "|" + ProfileTest.text(second, R.id.me_follower_item_subTitle));

        // Long-pressing Lou's row and choosing menu item 0 deletes that single footprint on the
        // server.
        first.performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview)).performItemClick(null, 0, 0);
        waitFor(() -> count(prints) == 1);
        synchronized (server) { assertEquals(1, server.userByMobile("13816000041").footprints.size()); }

        // The title image asks to clear all footprints; confirming empties both the list and Jan's
        // footprints on the server.
        prints.findViewById(R.id.title_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> count(prints) == 0);
        synchronized (server) { assertTrue(server.userByMobile("13816000041").footprints.isEmpty()); }
    }
}

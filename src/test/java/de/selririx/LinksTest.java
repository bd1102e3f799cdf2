/*
 * Checks how UrlHandlerActivity routes incoming web links and shared images. The open helper
 * resolves each intent through the package manager against the manifest, asserts that
 * UrlHandlerActivity is the only activity that matches, then builds it with that intent. Smart
 * links are forwarded to GotoPageFragmentActivity, and a shared image goes to the splash screen
 * when logged out and to the main tabs when logged in. Links with an unusable type and shares
 * without a stream open nothing.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.activity.SplashActivity;
import de.selririx.activity.UrlHandlerActivity;

public class LinksTest extends ServerTestBase {

    /** Resolves the intent through the manifest, as the system would, and starts the handler with it. */
    private UrlHandlerActivity open(Intent intent) {
        // queryIntentActivities matches the intent against the manifest's intent filters, so this
        // also checks that the action and category reach the handler.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, handlers.size());
        assertEquals(UrlHandlerActivity.class.getName(), handlers.get(0).activityInfo.name);
        return Robolectric.buildActivity(UrlHandlerActivity.class, intent).setup().get();
    }

    @Test
    public void smartLinkOpensTheNamedPage() throws Exception {
        loginAs("13800001421", "链接");
        // The link carries a numeric t and a percent-encoded m; BROWSABLE is the category a
        // browser adds when it opens a link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/smart?t=17&m=%E7%97%95%E8%BF%B9"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        UrlHandlerActivity handler = open(view);
        // The handler finishes itself once it has forwarded the link.
        assertTrue(handler.isFinishing());
        Intent page = shadowOf(handler).getNextStartedActivity();
        assertEquals(GotoPageFragmentActivity.class.getName(), page.getComponent().getClassName());

        GotoPageFragmentActivity goTo = Robolectric.buildActivity(GotoPageFragmentActivity.class, page).setup().get();
        // GotoPageFragmentActivity in turn starts ArbitraryFragmentActivity, naming
        // FootprintFragment as the fragment to show.
        Intent footprints = shadowOf(goTo).getNextStartedActivity();
        assertEquals("de.selririx.fragment.FootprintFragment",
                footprints.getStringExtra("de.selririx.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME"));
    }

    @Test
    public void sharedImageOpensChatOrSplash() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/DCIM/a.jpg"));
        UrlHandlerActivity loggedOut = open(send);
        // While logged out, the share is sent to SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800001422", "分享");
        // A copy of the share intent is passed so the second activity gets an intent of its own.
        UrlHandlerActivity loggedIn = open(new Intent(send));
        assertTrue(loggedIn.isFinishing());
        Intent main = shadowOf(loggedIn).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The main tabs are asked, through nested extras, to select the inbox navigation item.
        assertEquals(R.id.inbox_navigation, main.getBundleExtra("de.selririx.activity.EXTRA_INTENT_DATA")
                .getInt("de.selririx.activity.ARGUMENTS_KEY_EXTRA_MENU_ID"));
    }

    @Test
    public void badLinksOpenNothing() throws Exception {
        // a smart link without a numeric type closes the handler without opening a page
        for (String url : new String[]{"http://app.example/smart?t=abc", "http://app.example/smart?m=x"}) {
            // The first URL has a non-numeric t and the second has none; both are still resolved
            // to the handler by open.
            Activity a = open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // a share without a stream leaves the handler open
        Activity noStream = Robolectric.buildActivity(UrlHandlerActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/jpeg")).setup().get();
        assertFalse(noStream.isFinishing());
        assertNull(shadowOf(noStream).getNextStartedActivity());
    }
}

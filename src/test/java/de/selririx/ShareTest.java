/*
 * Checks the share sheet end to end. A row on the settings screen, or the action button of a web
 * page, opens ShareFragment; a button in its dialog picks a channel; and the test then reads what
 * the stubbed share libraries recorded in their static lists. setUp mounts external storage and
 * empties those lists, and clientsBack resets the installed flags a test may switch off, because
 * these statics outlive each test. Assertions compare title, text, link and thumbnail for every
 * channel, and the chooser intent for the generic option.
 */
package de.selririx;

import static de.selririx.ContactsTest.next;
import static de.selririx.ContactsTest.open;
import static de.selririx.ContactsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.sina.weibo.sdk.api.a.k;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.activity.SinaShareActivity;
import de.selririx.fragment.CommonWebViewFragment;
import de.selririx.fragment.FootprintFragment;
import de.selririx.fragment.SettingFragment;
import de.selririx.model.PushInfo;
import de.selririx.share.ShareFragment;

public class ShareTest extends ServerTestBase {

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
        // The record lists are static and live as long as the JVM, so each test empties them to
        // count only its own shares.
        e.SENT.clear();
        com.tencent.connect.c.a_2.SHARED.clear();
        com.tencent.connect.c.b.SHARED.clear();
        com.sina.weibo.sdk.api.a.i.SENT.clear();
    }

    @After
    public void clientsBack() {
        // Runs even when a test fails, so a later test never sees the clients as missing.
        e.INSTALLED = true;
        com.tencent.open.c.k.INSTALLED = true;
    }

    /** Opens the share sheet from the settings row and taps one channel of it; returns the share activity. */
    static FragmentActivity shareFromSettings(int channel) throws Exception {
        // Needs a logged-in user, since the settings screen is opened as that user.
        FragmentActivity settings = open(SettingFragment.class, null);
        settings.findViewById(R.id.share_row).performClick();
        FragmentActivity sheet = next(settings);
        assertTrue(shown(sheet) instanceof ShareFragment);
        // The channel is a view id inside the sheet's dialog. This relies on the latest dialog
        // Robolectric recorded being the sheet, so no other dialog may open between the two steps.
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
        return sheet;
    }

    @Test
    public void settingsShareHandsInviteToEveryChannel() throws Exception {
        loginAs("13818000001", "Sam");
        // The expected invite title and text come from the app's own resources, so the test
        // follows any wording change. The link is a fixed value the shares must carry.
        String title = RuntimeEnvironment.getApplication().getString(R.string.share_invite_call_title);
        String text = RuntimeEnvironment.getApplication().getString(R.string.share_freeship_content);
        String link = "http://share.example/";

        FragmentActivity sheet = shareFromSettings(R.id.btn_2_wechat);
        // The first sheet must finish before the second opens, so the two sends are recorded in
        // order. The loop then expects scene 0 for the first button and scene 1 for the second.
        waitFor(sheet::isFinishing);
        shareFromSettings(R.id.btn_2_wechat_friends);
        assertEquals(2, e.SENT.size());
        for (int scene = 0; scene < 2; scene++) {
            j req = e.SENT.get(scene);
            WXMediaMessage m = req.b;
            assertEquals(scene, req.c_3);
            assertEquals(title, m.title);
            assertEquals(text, m.description);
            assertEquals(link, ((WXWebpageObject) m.mediaObject).webpageUrl);
            // A non-empty thumbnail byte array shows an image was attached to each message.
            assertTrue(m.thumbData.length > 0);
        }

        shareFromSettings(R.id.btn_2_qq);
        shareFromSettings(R.id.btn_2_qzone);
        // These two channels share asynchronously, so the test waits until each list holds exactly
        // one bundle.
        waitFor(() -> com.tencent.connect.c.a_2.SHARED.size() == 1 && com.tencent.connect.c.b.SHARED.size() == 1);
        Bundle qq = com.tencent.connect.c.a_2.SHARED.get(0), qzone = com.tencent.connect.c.b.SHARED.get(0);
        // Joining the three fields with '|' checks them in one assertion, and a mismatch prints
        // all three together.
        assertEquals(title + "|" + text + "|" + link, qq.getString("title") + "|" + qq.getString("summary") + "|" + qq.getString("targetUrl"));
        assertEquals(title + "|" + text + "|" + link, qzone.getString("title") + "|" + qzone.getString("summary") + "|" + qzone.getString("targetUrl"));
        // The image path is used as the failure message. The file must exist with content, and the
        // second channel must reference that same local path.
        assertTrue(qq.getString("imageLocalUrl"), new java.io.File(qq.getString("imageLocalUrl")).length() > 0);
        assertEquals(qq.getString("imageLocalUrl"), qzone.getStringArrayList("imageUrl").get(0));

        // This channel goes through a SinaShareActivity started by the sheet, and its request is
        // recorded only after that activity runs; hence the wait.
        SinaShareActivity weibo = next(shareFromSettings(R.id.btn_2_weibo));
        waitFor(() -> com.sina.weibo.sdk.api.a.i.SENT.size() == 1);
        k w = com.sina.weibo.sdk.api.a.i.SENT.get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_invite_weibo), w.b.a.g);
        assertEquals(title, w.b.c.d);
        // For this channel the text is expected wrapped in corner brackets.
        assertEquals("「" + text + "」", w.b.c.e);
        assertEquals(link, w.b.c.a);
        assertNotNull(w.b.c.thumb);

        // The generic option starts a chooser. Its wrapped send intent carries the title as the
        // subject and the text followed by ' >>' and the link as the body.
        Intent chooser = shadowOf(shareFromSettings(R.id.btn_2_more)).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text + " >>" + link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void missingClientsShareNothing() throws Exception {
        loginAs("13818000002", "Tom");
        // With both flags off, each channel button shows a not-installed toast instead of sharing.
        // Two taps therefore give exactly two toasts.
        e.INSTALLED = false;
        com.tencent.open.c.k.INSTALLED = false;
        FragmentActivity sheet = shareFromSettings(R.id.btn_2_wechat);
        assertEquals(sheet.getString(R.string.err_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2_qq).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        e.INSTALLED = true;
        e.SUPPORT_API = 553779200; // too old for the timeline
        try {
            shareFromSettings(R.id.btn_2_wechat_friends);
            // A client that is present but unsupported answers with a dialog titled
            // error_not_supported, not a toast.
            assertEquals(sheet.getString(R.string.error_not_supported),
                    ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        } finally {
            // Restored in finally so the changed value cannot leak into other tests.
            e.SUPPORT_API = 553779201;
        }
        // Idles the looper so any posted share work would have run before the lists are checked to
        // be empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(e.SENT.isEmpty() && com.tencent.connect.c.a_2.SHARED.isEmpty());
    }

    @Test
    public void webPageLoadsRoutesSmartLinkAndSharesItself() throws Exception {
        loginAs("13818000003", "Uma");
        // The page carries its own share title and description as query parameters. These replace
        // the invite texts when the page is shared.
        String page = "http://imwuya.com/event?shareTitle=Party&shareDesc=Tonight";
        PushInfo push = new PushInfo();
        push.setT(23);
        push.setI(page);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GotoPageFragmentActivity.class).putExtra("push_info", push);
        // The router started with this push info is expected to open the web view screen as its
        // next activity.
        GotoPageFragmentActivity router = Robolectric.buildActivity(GotoPageFragmentActivity.class, i).setup().get();
        FragmentActivity web = next(router);
        assertTrue(shown(web) instanceof CommonWebViewFragment);
        WebView view = web.findViewById(R.id.webview);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The loaded url is the page with parameters appended: '&width=' follows the page text
        // directly, and the url ends with '&p=' plus the stored ticket.
        assertTrue(loaded, loaded.startsWith(page + "&width="));
        assertTrue(loaded, loaded.endsWith("&p=" + de.selririx.prefs.Preferences.get(web).getTicket()));

        web.findViewById(R.id.actionbar_action).performClick();
        FragmentActivity sheet = next(web);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2_wechat).performClick();
        assertEquals(1, e.SENT.size());
        WXMediaMessage m = e.SENT.get(0).b;
        assertEquals("Party", m.title);
        assertEquals("Tonight", m.description);
        // The shared link is the web view's current url, which includes the appended parameters,
        // not the bare page address.
        assertEquals(view.getUrl(), ((WXWebpageObject) m.mediaObject).webpageUrl);
        assertTrue(m.thumbData.length > 0);
        waitFor(sheet::isFinishing);

        // a smart link whose type is no number stays with the page
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://imwuya.com/smart?t=abc"));
        // a smart link tapped in the page goes to its screen (type 17: footprints) through the push router
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://imwuya.com/smart?t=17"));
        // The overridden link started a new GotoPageFragmentActivity. That router then starts the
        // activity showing FootprintFragment.
        GotoPageFragmentActivity routed = next(web);
        assertTrue(shown(next(routed)) instanceof FootprintFragment);
    }
}

/*
 * Exercises app services that run outside any one screen: statistics logging and upload, analytics
 * events, location fixes and image loading. Network type, location and the last-upload time are
 * set through Robolectric shadows, the stubbed LocationManagerProxy and the default shared
 * preferences. Services the app starts are run by runStartedServices. Results are read from the
 * stub server inside blocks synchronized on it, from the cache directory and from the views. setUp
 * clears the stubbed location so a fix from an earlier test is never returned.
 */
package de.selririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amap.api.location.LocationManagerProxy;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.activity.SplashActivity;
import de.selririx.activity.UserDetailActivity;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.location.LocationService;
import de.selririx.model.ImageInfo;
import de.selririx.model.PushInfo;
import de.selririx.service.PushService;
import de.selririx.service.StartupService;
import de.selririx.statistics.StatisticsManager;
import de.selririx.statistics.StatiticsService;
import de.selririx.widget.WyImageView;
import stubserver.StubServer;

public class SystemTest extends ServerTestBase {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A null location here means any request made before a test sets one gets no fix.
        LocationManagerProxy.setLocation(null);
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one. The
     * statistics code chooses between batching and sending at once from this type.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private File[] savedLogs() {
        // listFiles returns null when the directory does not exist yet. That case is mapped to an
        // empty array so length checks still work.
        File[] files = new File(app.getCacheDir(), "commonlogs").listFiles();
        return files == null ? new File[0] : files;
    }

    // ---- statistics and analytics ----

    @Test
    public void statisticsBatchedToFilesThenUploadedByTheDailyCheck() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network nine lines start no service. The tenth completes the batch and
        // starts one, which writes the batch to a file instead of sending it.
        for (int i = 1; i <= 9; i++) StatisticsManager.getIntance().log("LoginCallbacks", "line " + i);
        assertNull(shadowOf(app).peekNextStartedService());        // off WiFi: waits for 10 lines
        StatisticsManager.getIntance().log("LoginCallbacks", "line 10");
        runStartedServices();
        assertEquals(1, savedLogs().length);                        // the batch went to a file
        synchronized (server) { assertTrue(server.statReports.isEmpty()); }

        StatiticsService.startCheckLog(app);                        // uploaded less than 24 h ago: no check
        assertNull(shadowOf(app).peekNextStartedService());
        // Moving the last upload back 25 hours (25 * 3600 * 1000 ms) puts it past the 24-hour
        // limit, so the next app start runs the check.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("log_last_upload_time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();  // the start runs the daily check
        runStartedServices();
        synchronized (server) {
            assertEquals(1, server.statReports.size());
            // All ten lines appear in the single report, each followed by a space. The batch file
            // is deleted once it has been uploaded.
            for (int i = 1; i <= 10; i++) assertTrue(server.statReports.get(0).contains("line " + i + " "));
        }
        assertEquals(0, savedLogs().length);
        long last = PreferenceManager.getDefaultSharedPreferences(app).getLong("log_last_upload_time", 0);
        // The stored upload time is reset to the moment of upload, within one minute.
        assertTrue(System.currentTimeMillis() - last < 60000);

        network(ConnectivityManager.TYPE_WIFI);                     // on WiFi each line goes at once
        StatisticsManager.getIntance().log("RegisterRequest", "send register request");
        runStartedServices();
        synchronized (server) {
            assertEquals(2, server.statReports.size());
            assertTrue(server.statReports.get(1).contains("RegisterRequest send register request"));
        }
    }

    @Test
    public void analyticsReachFlurryAndUmeng() throws Exception {
        loginAs("13800001451", "统计");
        // Both event lists are static, so they are emptied before the splash run to test only this
        // session's events.
        FlurryAgent.EVENTS.clear();
        com.d.a.c.EVENTS.clear();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and stopping the splash activity must end the analytics session that setup
        // started.
        splash.pause().stop();
        assertTrue(FlurryAgent.EVENTS.contains("startSession"));
        assertTrue(FlurryAgent.EVENTS.contains("endSession"));

        PushInfo info = new PushInfo();
        info.setT(1);
        info.setM("赞");
        // A push of type 1 opened through the push intent logs the same event string, naming the
        // push type Message, to both analytics stubs.
        Robolectric.buildActivity(GotoPageFragmentActivity.class,
                PushService.createPushIntent(app, "action_receive_push", info)).setup();
        assertTrue(FlurryAgent.EVENTS.toString(), FlurryAgent.EVENTS.contains("c_push_gotopage_push {push_type=Message}"));
        assertTrue(com.d.a.c.EVENTS.toString(), com.d.a.c.EVENTS.contains("c_push_gotopage_push {push_type=Message}"));
    }

    // ---- location ----

    private static Location fix(double lat, double lng) {
        // Sets only latitude and longitude. The provider name is just a label on the Location.
        Location l = new Location("lbs");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void locationStoredAndSentWithRequests() throws Exception {
        loginAs("13800001461", "定位");
        register("13800001462", "别人");
        LocationManagerProxy.setLocation(fix(31.2, 121.5));
        StartupService.startInitialTasks(app);                      // app start asks AMap for a fix
        shadowOf(Looper.getMainLooper()).idle();
        // The latitude is stored as a string in the default preferences.
        assertEquals("31.2", PreferenceManager.getDefaultSharedPreferences(app).getString("last_location_latitude", null));

        String other;
        synchronized (server) { other = server.userByMobile("13800001462").id; }
        UserDetailFragment.start(Robolectric.setupActivity(android.app.Activity.class), null, other);                 // a profile request carries the location
        Robolectric.buildActivity(UserDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        StubServer.User me;
        synchronized (server) { me = server.userByMobile("13800001461"); }
        // The server keeps the caller's location as 'lat,lng' taken from the request. The check
        // waits because the profile request runs asynchronously.
        waitFor(() -> { synchronized (server) { return "31.2,121.5".equals(me.location); } });

        // a fix younger than 10 minutes is kept; a failed fix leaves the stored one alone
        LocationManagerProxy.setLocation(fix(40.0, 116.3));
        LocationService.getInstance().requestLocation(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, LocationService.getInstance().getLastLocation().getLatitude(), 1e-9);
        // Setting last_location_time to 1 makes the stored fix very old, so the next request is no
        // longer skipped by the ten-minute rule. The null fix that follows then tests the failure
        // case.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_location_time", 1).commit();
        LocationManagerProxy.setLocation(null);
        LocationService.getInstance().requestLocation(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, LocationService.getInstance().getLastLocation().getLatitude(), 1e-9);
        // an out-of-range latitude is stored as 0
        LocationManagerProxy.setLocation(fix(95.0, 116.3));
        LocationService.getInstance().requestLocation(null);
        shadowOf(Looper.getMainLooper()).idle();
        // A latitude of 95 lies beyond ±90, so it is stored as 0, while the longitude 116.3 is
        // kept as given.
        assertEquals(0.0, LocationService.getInstance().getLastLocation().getLatitude(), 0);
        assertEquals(116.3, LocationService.getInstance().getLastLocation().getLongitude(), 1e-9);
    }

    // ---- image loading ----

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank RGB image of the given size as PNG bytes, used both for the upload and
        // for the local file.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Loads the url into a new WyImageView; returns the bitmap its load listener got (null on failure). */
    private Bitmap[] load(WyImageView view, String url) throws Exception {
        // One-element arrays let the listener lambda write results. The done flag is kept apart so
        // that a null bitmap still ends the wait.
        final Bitmap[] got = {null};
        final boolean[] done = {false};
        view.setOnLoadListener(b -> { got[0] = b; done[0] = true; });
        view.setUrl(url);
        waitFor(() -> done[0]);
        return got;
    }

    private static Bitmap shown(WyImageView view) {
        Drawable d = view.getDrawable();
        // During the fade-in, layer 1 of the TransitionDrawable holds the loaded image and layer 0
        // the placeholder.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1); // fading in from the placeholder
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void imagesFromServerThenFromCachesAndLocalFilesSampled() throws Exception {
        loginAs("13800001471", "图片");
        RequestParams upload = new RequestParams();
        // The 800x600 PNG is uploaded through the app's own HTTP client, so the image id and the
        // url come from the server's answer.
        upload.addFile("image", new ByteArrayInputStream(png(800, 600)), "a.png", "image/png");
        JsonNode body = new ObjectMapper().readTree(ApiHttpClient.getInstance(app)
                .post(ApiUrlHelper.getApiUrl("upload/image/v2"), upload).getEntity().getContent());
        ImageInfo image = ImageInfo.fromNode(body.path("data").path("image"));
        // Asks for the full 800x600 size. The later 'w=800' to 'w=400' replacement relies on the
        // width being written into the url.
        String url = image.buildUrl(800, 600);

        WyImageView first = new WyImageView(app);
        load(first, url);
        assertTrue(first.getDrawable() instanceof TransitionDrawable); // from the web: fades in
        assertEquals(800, shown(first).getWidth());

        synchronized (server) { server.media.remove(image.getId()); } // from now on the server has no such image
        WyImageView second = new WyImageView(app);
        second.setUrl(url);                                            // memory cache: answered at once
        assertEquals(800, shown(second).getWidth());
        resetSingletons();                                    // a new process: memory cache empty
        assertNotNull(load(new WyImageView(app), url)[0]);             // from the HTTP disk cache
        assertNull(load(new WyImageView(app), url.replace("w=800", "w=400"))[0]); // not cached, not on the server

        File big = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) { out.write(png(2000, 1000)); }
        WyImageView local = new WyImageView(app);
        Bitmap sampled = load(local, "file://" + big.getPath())[0];
        assertTrue(sampled.getWidth() + " wide", sampled.getWidth() <= 1000 && sampled.getWidth() >= 500);
    }
}

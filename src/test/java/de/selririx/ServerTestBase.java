package de.selririx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.RuntimeEnvironment;

import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;
import de.selririx.model.UserConfigInfo;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import stubserver.StubServer;

/** Starts the replacement server on this machine and points the app at it (API host and HTTP proxy setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        ApiUrlHelper.setApiHost(server.getHost());
    }

    /** Robolectric gives each test a new Application; these app singletons would keep the previous one. */
    @Before
    public void freshSingletons() throws Exception {
        resetSingletons();
    }

    static void resetSingletons() throws Exception {
        for (String[] f : new String[][]{{"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"de.selririx.push.PushInfoUtils", "instance"}, {"de.selririx.cache.WyImageCache", "instance"},
                {"de.selririx.statistics.StatisticsManager", "instance"}, {"de.selririx.prefs.FollowerPreferences", "instance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // singletons holding the previous Application's preferences, Handler or listeners, static flags, queues and
        // paths (all start as null, false, 0 or empty): back to their start values, as in a new process
        for (String c : new String[]{"de.selririx.Variables", "de.selririx.service.SendMessageController",
                "de.selririx.service.WhisperNotifyController", "de.selririx.prefs.MessageRedPreferences",
                "de.selririx.prefs.WhisperPreferences", "de.selririx.prefs.FollowerTest", "de.selririx.fragment.ChatFragment",
                "de.selririx.fragment.WuyaWallMineFragment", "de.selririx.fragment.MessageThreadFragment",
                "de.selririx.fragment.MessageGroupThreadFragment", "de.selririx.service.PushService",
                "de.selririx.service.UploadPhotoService", "de.selririx.activity.MainTabActivity", "de.selririx.utils.FileUtils"}) {
            for (java.lang.reflect.Field field : Class.forName(c).getDeclaredFields()) {
                int m = field.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m)) continue;
                field.setAccessible(true);
                Object v = field.get(null);
                if (v instanceof java.util.Collection) ((java.util.Collection<?>) v).clear();
                else if (v instanceof java.util.Map) ((java.util.Map<?, ?>) v).clear();
                else if (field.getType() == boolean.class) field.setBoolean(null, false);
                else if (field.getType() == int.class) field.setInt(null, 0);
                else if (field.getType() == long.class) field.setLong(null, 0);
                else if (!field.getType().isPrimitive()) field.set(null, null);
                else throw new AssertionError("no start value for " + field);
            }
        }
    }

    /** Background loads still running when a test ends would post their results into the next test, to screens of an
     *  Application Robolectric has torn down: let them finish now (10 s at most); Robolectric drops what they post. */
    @After
    public void settleBackgroundWork() throws Exception {
        java.lang.reflect.Field modern = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
        modern.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor[] pools = {(java.util.concurrent.ThreadPoolExecutor) modern.get(null),
                (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR,
                de.selririx.utils.ThreadPoolUtil.getThreadPoolExecutor()};
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && java.util.Arrays.stream(pools).anyMatch(p -> p.getActiveCount() > 0 || !p.getQueue().isEmpty())) {
            Thread.sleep(20);
        }
    }

    /** Runs the IntentServices the app has started (Robolectric only records them), on this thread. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent intent;
        long end = System.currentTimeMillis() + 10000;   // services that keep starting services: 10 s at most
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("services still being started after 10 s");
            Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            handle.invoke(Robolectric.buildIntentService(cls, intent).create().get(), intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            Thread.sleep(20);
        }
    }

    /** Calls the server through the app's own HTTP client (and so its cookie jar); returns the envelope's data. */
    protected static JsonNode call(String path, String... keysAndValues) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keysAndValues.length; i += 2) params.addParam(keysAndValues[i], keysAndValues[i + 1]);
        ApiHttpClient http = ApiHttpClient.getInstance(RuntimeEnvironment.getApplication());
        JsonNode body = new ObjectMapper().readTree(http.post(ApiUrlHelper.getApiUrl(path), params).getEntity().getContent());
        if (body.path("meta").path("code").asInt() != 1) throw new AssertionError(path + " -> " + body);
        return body.path("data");
    }

    /** Registers a user (academy 101 of school 1) with the code the server sent, unless already registered. */
    protected static void register(String mobile, String name) throws Exception {
        if (server.userByMobile(mobile) != null) return;
        call("mobile/verify", "mobile", mobile);
        call("register/v3", "mobile", mobile, "password", "secret1", "code", server.lastCode(mobile), "name", name,
                "gender", "1", "school", "101", "year", "2014");
    }

    /** Registers the user if needed and logs the app in as it: session cookie, ticket, user and user config stored. */
    protected static UserInfo loginAs(String mobile, String name) throws Exception {
        register(mobile, name);
        Context context = RuntimeEnvironment.getApplication();
        JsonNode data = call("login/v3", "id", mobile, "password", "secret1");
        Preferences.get(context).setTicket(data.get("ticket").asText());
        UserInfo user = UserInfo.fromNode(data.get("user"));
        AuthHelper.getInstance().setCurrentUser(user);
        UserConfigInfo config = new UserConfigInfo();
        config.setUser(user);
        AuthHelper.getInstance().setCurrentUserConfig(config);
        return user;
    }

    /** A phone's content provider (address book, media store) that answers each query with the rows the test holds. */
    public abstract static class RowsProvider extends ContentProvider {
        protected abstract List<Object[]> rows();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            for (Object[] row : rows()) c.addRow(row);
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}

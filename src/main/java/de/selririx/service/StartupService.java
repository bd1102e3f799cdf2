/*
 * Runs startup work off the main thread: static helpers each queue an intent to this IntentService
 * with an integer "type" extra, and onHandleIntent dispatches on it, one intent at a time on the
 * service's worker thread. Type 1 stores API constants in preferences and passes the API host to
 * ApiUrlHelper, type 3 initialises the push manager, type 4 stores the logged-in user's config,
 * and type 6 caches the emotion package JSON in the cache directory. A null response is dropped,
 * an error response has its entity consumed, and exceptions are printed and swallowed, so callers
 * get neither a result nor a failure signal.
 */
package de.selririx.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.AppContext;
import de.selririx.location.LocationFetcher;
import de.selririx.location.LocationService;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.model.ApiConstants;
import de.selririx.model.UserConfigInfo;
import de.selririx.prefs.Preferences;
import de.selririx.push.PushClientGetui;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Does the following:
 *  - Retrieve API constants and store them into preferences.
 *  - Start the push service.
 *  - Retrieve the user profile of the logged in user.
 *  - Cache the emotion packages info.
 */
public class StartupService extends IntentService {

    public StartupService() {
        super("StartupService");
    }

    /**
     * Starts fetching the API constants and starts the push service.
     */
    public static void startInitialTasks(Context ctx) {
        // fetch api constants
        Intent intent = new Intent(AppContext.getContext(), StartupService.class);
        // Type 1 goes to fetchConstants; both intents are queued to the same worker thread, so the
        // constants request is handled before push initialisation starts.
        intent.putExtra("type", 1);
        AppContext.getContext().startService(intent);
        // start push service (a copy: the intent handed to startService above must keep type 1)
        intent = new Intent(intent).putExtra("type", 3);
        AppContext.getContext().startService(intent);
        // refresh the stored location that requests carry
        LocationService.getInstance().requestLocation(new LocationFetcher());
    }

    /**
     * refresh/fetch profile if a user is logged in
     */
    public static void refreshUserProfile(Context ctx) {
        // Type 4 is queued only while logged in, so fetchUserProfile is not reached from here for
        // a session without a user.
        if (AuthHelper.getInstance().isLogined()) {
            Intent intent = new Intent(AppContext.getContext(), StartupService.class);
            intent.putExtra("type", 4);
            AppContext.getContext().startService(intent);
        }
    }

    /**
     * when version upgrade. Bind push
     */
    public static void handleVersionUpgrade() {
        Preferences preferences = Preferences.get(AppContext.getContext());
        int version = BuildUtils.getVersionCode();
        int localVersion = preferences.getLocalCurrentVersion();
        // A stored version of 0, or one that differs from the build's code, counts as an upgrade:
        // stored 41 and current 42 stores 42 and binds push once, and a later call with 42 stored
        // does nothing.
        if (localVersion == 0 || version != localVersion) {
            preferences.setLocalCurrentVersion(version);
            new PushClientGetui().bindPush();
        }
    }

    /**
     * refresh Emotion Packages info.
     */
    public static void requestEmotionPackages(Context ctx) {
        Intent intent = new Intent(AppContext.getContext(), StartupService.class);
        // Type 6 goes to downloadEmotionPackages, which may return without any request if the
        // cached file is still fresh.
        intent.putExtra("type", 6);
        AppContext.getContext().startService(intent);
    }


    /**
     * Handle the task given by the "type" extra.
     */
    @Override
    protected void onHandleIntent(Intent indent) {
        // An intent without the extra reads 0 and falls to default, as do types 2 and 5, so
        // nothing runs for them.
        int type = indent.getIntExtra("type", 0);
        switch (type) {
            case 1:
                fetchConstants();
                break;
            case 3:
                PushService.getService(AppContext.getContext()).initPushManager(AppContext.getContext());
                break;
            case 4:
                fetchUserProfile();
                break;
            case 6:
                downloadEmotionPackages();
                break;
            default:
                break;
        }
    }

    private void downloadEmotionPackages() {
        File jsonFile = new File(AppContext.getContext().getCacheDir(), "wuya_packages.json");
        // The freshness window is 1000*60*30 = 1,800,000 ms: a file modified 10 minutes ago
        // (600,000 ms) returns early, one modified 40 minutes ago is downloaded again.
        if (jsonFile.exists() && (System.currentTimeMillis() - jsonFile.lastModified()) < 1000*60*30) { // 30 minutes
            // File is already here and is less than 30 minutes old.
            Log.verbose("StartupService", "less  30M  return");
            return;
        }
        HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext())
                .request(ApiUrlHelper.buildPublicUrlWithOption("emotion/packages", false));
        // A null response ends the task and leaves any existing cache file as it was.
        if (response == null) {
            return;
        }
        FileOutputStream fout = null;
        try{
            if (NetworkUtil.isErrorResponse(response)) {
                // Consuming releases the response content; nothing is written, so an older cache
                // file stays in place.
                EntityUtils.consume(response.getEntity());
            }else {
                HttpEntity entity = response.getEntity();
                if (entity != null && entity.getContent() != null) {
                    // The file is opened only once there is content, which truncates the old
                    // cache; from here on a failure removes the file.
                    fout = new FileOutputStream(jsonFile);
                    byte[] buffer = new byte[1024];
                    int c = -1;
                    java.io.InputStream in = entity.getContent(); // a buffered entity gives a new stream on each call
                    while ((c = in.read(buffer)) != -1){
                        fout.write(buffer, 0, c);
                    }
                    fout.flush();
                    EntityUtils.consume(entity);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (fout != null) {
                // A non-null fout means the old file was already truncated, so the partial copy is
                // deleted rather than left with a new timestamp that would pass the 30-minute
                // check.
                jsonFile.delete();
            }
        }finally {
            if (fout != null) {
                try {
                    fout.close();
                }catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * get API constants
     */
    private void fetchConstants() {
        HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext())
                .request(ApiUrlHelper.buildPublicUrl("constant"));
        if (response == null) {
            return;
        }
        try {
            if (NetworkUtil.isErrorResponse(response)) {
                EntityUtils.consume(response.getEntity());
            }else {
                HttpEntity entity = response.getEntity();
                String body = EntityUtils.toString(entity);
                EntityUtils.consume(entity);
                CustomObjectMapper mapper = CustomObjectMapper.getInstance(AppContext.getContext());
                JsonNode node = mapper.readValue(body, JsonNode.class);
                if (node != null) {
                    // Only the "data" member is mapped; preferences get the serialized constants
                    // first and ApiUrlHelper is then handed the new host.
                    ApiConstants constants = mapper.treeToValue(node.get("data"), ApiConstants.class);
                    if (constants != null) {
                        Preferences.get(AppContext.getContext()).setConstants(constants.getApiConstantsSerialized());
                        ApiUrlHelper.setApiHost(constants.getApiHost());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetch user profile.
     */
    private void fetchUserProfile() {
        HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext())
                .request(ApiUrlHelper.buildUrl("user/info/profile/v2"));
        if (response == null) {
            return;
        }
        try {
            if (NetworkUtil.isErrorResponse(response)) {
                EntityUtils.consume(response.getEntity());
            }else {
                String body = EntityUtils.toString(response.getEntity());
                EntityUtils.consume(response.getEntity());
                // An empty body skips parsing and leaves the stored user config unchanged.
                if (!TextUtils.isEmpty(body)) {
                    CustomObjectMapper mapper = CustomObjectMapper.getInstance(AppContext.getContext());
                    JsonNode node = mapper.readValue(body, JsonNode.class);
                    if (node != null) {
                        // The inner try catches a failed mapping on its own, and when it throws
                        // setCurrentUserConfig is never called, so the previous config stays.
                        try {
                            UserConfigInfo config = mapper.treeToValue(node.get("data"), UserConfigInfo.class);
                            AuthHelper.getInstance().setCurrentUserConfig(config);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}

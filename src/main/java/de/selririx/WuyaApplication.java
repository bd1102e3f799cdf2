/*
 * Application subclass that sets up app-wide state as the process starts. It becomes the default
 * uncaught-exception handler, publishes the application context to AppContext, and fills a map of
 * service objects that getSystemService checks before the platform services. onCreate also stores
 * the screen size, decides once whether this is the first run, and starts a background thread for
 * camera setup, the image cache, the version code and a first-run launcher shortcut. It then
 * initializes analytics and Universal Image Loader. Crashes flush statistics and send a report
 * before being passed on to the handler that was in place earlier.
 */
package de.selririx;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.selririx.activity.SplashActivity;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.PersistentCookieStore;
import de.selririx.cache.WyImageCache;
import de.selririx.location.LocationService;
import de.selririx.prefs.Preferences;
import de.selririx.service.ActionBarService;
import de.selririx.service.AuthHelper;
import de.selririx.service.ChatInfoStore;
import de.selririx.service.CustomObjectMapper;
import de.selririx.service.FeedStore;
import de.selririx.service.PhotoInfoStore;
import de.selririx.service.PushService;
import de.selririx.service.SensorController;
import de.selririx.service.TagStore;
import de.selririx.service.UserInfoStore;
import de.selririx.statistics.StatisticsManager;
import de.selririx.utils.CameraUtil;
import de.selririx.utils.SendReport;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WuyaApplication extends Application implements Thread.UncaughtExceptionHandler{
    /**
     * Set on the background thread started in onCreate, so it reads 0 until that thread gets
     * there.
     */
    public static int appVersion;
    /**
     * Keys are class names or fixed strings, and callers must look things up with exactly the same
     * string. The map is created and filled in onCreate and cleared in onTerminate.
     */
    private Map<String, Object> serviceMap;
    /**
     * The handler that was in place before this one; uncaughtException ends by passing the crash
     * to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean isFirstRun = false;
    
    
    @Override
    public Object getSystemService(String name) {
        // App-specific names take priority over platform services, and any other name falls
        // through to the base Context.
        if (serviceMap.containsKey(name)) {
            return serviceMap.get(name);
        } else {
            return super.getSystemService(name);
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
       
        // The previous handler is captured before this instance replaces it, so crashes can still
        // reach it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Set before the services are built, so code that reads AppContext, such as Variables and
        // the background thread below, finds a context.
        AppContext.setContext(getApplicationContext());
        serviceMap = new HashMap<String, Object>();

        serviceMap.put(AuthHelper.class.getName(), new AuthHelper(this));
        serviceMap.put("de.selririx.service.feedstore", new FeedStore());
        serviceMap.put("de.selririx.service.TagStore", new TagStore());
        // One cookie store instance is both registered in the map and passed to ApiHttpClient, so
        // the two share cookies.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        serviceMap.put(PersistentCookieStore.class.getName(), persistentCookieStore);
        serviceMap.put(ApiHttpClient.class.getName(), new ApiHttpClient(persistentCookieStore));
        serviceMap.put("de.selririx.Preferences", new Preferences(this));
        serviceMap.put("de.selririx.service.ActionBarTransparentService", new ActionBarService(this));
        serviceMap.put("de.selririx.service.customObjectMapper", new CustomObjectMapper(this));
        serviceMap.put("de.selririx.service.pushService", new PushService(this));
        serviceMap.put("de.selririx.SENSOR_CONTROLLER", new SensorController(this));
        serviceMap.put("de.selririx.service.ChatInfo", new ChatInfoStore());
        serviceMap.put("de.selririx.service.UserInfo", new UserInfoStore());
        serviceMap.put("de.selririx.service.LocationService", new LocationService());
        serviceMap.put(PhotoInfoStore.class.getName(), new PhotoInfoStore());

        // Stored here at startup; the static getters recompute a value only if it is still zero or
        // below.
        setScreenWidth(ViewUtils.getScreenWidth(this));
        setScreenHeight(ViewUtils.getScreenHeight(this));
        // Must run only once per process, because checkFirstRun clears the stored flag; later
        // reads go through getIsFirstRun.
        isFirstRun = checkFirstRun();

        new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                CameraUtil.init(AppContext.getContext());
                WyImageCache.getInstance(AppContext.getContext());
                appVersion = Utils.getVersionCode(AppContext.getContext());
                // The shortcut is requested only on the first run and only when one is not already
                // installed.
                if (getIsFirstRun()&&!Utils.isShortcutInstalled(AppContext.getContext())) {
                    createShortcut(AppContext.getContext(), R.drawable.ic_launcher, R.string.app_name);
                }
            }
        }).start();

        initAnalytics();

        // The image picker loads thumbnails through Universal Image Loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
    
    @Override
    public void onLowMemory() {
        // Pending statistics are flushed when the system reports low memory.
        StatisticsManager.getIntance().flush();
        super.onLowMemory();
    }


    private void initAnalytics() {
        AnalyticsManager.initLoggers();
    }
    /**
     * Builds a launcher intent for SplashActivity and wraps it in the launcher's install-shortcut
     * broadcast with the given label and icon. The duplicate extra set to false asks the launcher
     * not to add a second copy.
     */
    public void createShortcut(Context context, int iconResId, int appNameResId) {

        Intent.ShortcutIconResource shortcutIcon = Intent.ShortcutIconResource.fromContext(context, iconResId);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(this, SplashActivity.class));

        Intent updateShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        updateShortcut.putExtra("duplicate", false);
        updateShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        updateShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getText(appNameResId));
        updateShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcon);
        context.sendBroadcast(updateShortcut);
    }
    

    
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Drops every registered service and clears the shared context, so AppContext.getContext
        // returns null afterwards.
        serviceMap.clear();
        AppContext.setContext(null);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Statistics are flushed and the throwable is reported before the 500 ms pause. An
        // interrupt only ends the pause early.
        StatisticsManager.getIntance().flush();
        SendReport.reportThrowable(ex);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        defaultHandler.uncaughtException(thread, ex);
    }
    
    public boolean getIsFirstRun() {
        return isFirstRun;
    }

    // First run only when no preferences file exists yet and the stored flag is still set; the flag is cleared here.
    private boolean checkFirstRun() {
        boolean check = Boolean.FALSE;
        // Fixed path of the app's default shared preferences file; if it exists, preferences were
        // written before.
        File file = new File("/data/data/de.selririx/shared_prefs/de.selririx_preferences.xml");
        boolean res = file.exists();
        // For example, a fresh install with no file and the flag still true returns true. The flag
        // is then false, so any later call returns false.
        boolean firstRun = Preferences.get(this).getFirstRun();
        if(firstRun){
            Preferences.get(this).setFirstRun(false);
        }
        if ((res == false) && firstRun) {
            check = Boolean.TRUE;
            
        }
        return check;
    }
    
    
    /**
     * Zero means not known yet, and the getters then fill the value in from AppContext.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = ViewUtils.getScreenWidth(AppContext.getContext());
        }
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        WuyaApplication.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = ViewUtils.getScreenHeight(AppContext.getContext());
        }
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        WuyaApplication.screenHeight = screenHeight;
    }
}

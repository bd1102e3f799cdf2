/*
 * Turns Getui push payloads into app actions: it binds and unbinds the push client, parses JSON
 * into PushInfo and decides whether a push only refreshes in-app state or becomes a system
 * notification. onPushReceived filters audit, empty and debug pushes, broadcasts "update_count",
 * then branches on the static appForeground flag that setAppForeGround sets. In the background it
 * takes the notification id and text from PushInfoUtils, builds the notification with sound and
 * vibrate from Preferences, and attaches a PendingIntent from createPendingIntent. The Getui
 * client id is kept in the default SharedPreferences under "push_cid".
 */
package de.selririx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.activity.SplashActivity;
import de.selririx.analytics.AnalyticsManager;
import de.selririx.fragment.ChatFragment;
import de.selririx.model.PushInfo;
import de.selririx.prefs.Preferences;
import de.selririx.push.PushClientGetui;
import de.selririx.push.PushInfoUtils;
import de.selririx.push.PushType;

public class PushService {
    
    private SharedPreferences preferences; 

    /**
     * Shared by every instance; when true, onPushReceived refreshes open chat screens instead of
     * posting notifications.
     */
    private static boolean appForeground = false;
    
    Context context;
    NotificationManager notificationManager;
    
    public PushService(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Fetches the shared instance through the application context's getSystemService under a
     * custom name, and throws IllegalStateException when that lookup returns null.
     */
    public static PushService getService(Context context) {
        PushService service = (PushService) context.getApplicationContext().getSystemService("de.selririx.service.pushService");
        if (service == null) {
            throw new IllegalStateException("PushService not available");
        }
        return service;
    }
    
    public void startPush() {   
        new PushClientGetui().bindPush();
    }
    
    public void stopPush() {
        new PushClientGetui().unbindPush();
    }
    
    /**
     * Returns null when the payload cannot be mapped, with the error only printed, so callers must
     * check for null before passing the result to onPushReceived, which dereferences it.
     */
    public PushInfo parsePushInfo(String data) {
        PushInfo pushInfo = null;
        CustomObjectMapper coMapper = CustomObjectMapper.getInstance(context);
        try {
            pushInfo = coMapper.readValue(data, PushInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushInfo;
    }

    public void onPushReceived(final PushInfo info) {
        // Audit pushes are counted and refresh the user profile, then return before the message
        // check, so they never produce a notification.
        if (info.getT() == PushType.Audit.getValue()) {
            AnalyticsManager.getAnalyticsLogger().logTimedEvent("push_receive_count", false);
            StartupService.refreshUserProfile(AppContext.getContext());
            return;
        }
        // Pushes without message text are dropped before any analytics are logged.
        if (TextUtils.isEmpty(info.getM())) {
            return;
        }
        AnalyticsManager.getAnalyticsLogger().logTimedEvent("push_receive_count", false);

        // Debug pushes are counted but go no further: no broadcast and no notification.
        if (PushType.fromValue(info.getT()) == PushType.Debug) {
            return;
        }
        if (info.getT() == PushType.Chat.getValue()) {
            ChatFragment.setIsNeedRefresh(true);
        }

        // 发送广播通知刷新列表
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("update_count"));

        // In the foreground no notification is shown, and only chat pushes reach the controller's
        // onRefresh callback.
        if (appForeground) {
            if (info.getT() == PushType.Chat.getValue()) {
                SendMessageController.getInstance().notifyRefresh();
            }
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so this needs a thread
            // that has one; the notification is built later on that thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // 生成Notification并显示到通知栏
                    int id = PushInfoUtils.getInstance().increasePushCount(info);
                    String displayMsg = PushInfoUtils.getInstance().getDisplayMessage(info, id);
                    int notificationId = id;

                    String pKey = info.getPchat();
                    // Chat pushes with a chat key take their notification id and count from that
                    // key; with count 3 the localized chat_msg_number text for 3 is put in front
                    // of the message.
                    if (info.getT() == PushType.Chat.getValue() && !TextUtils.isEmpty(pKey)) {
                        notificationId = PushInfoUtils.getInstance().increaseKeyCount(pKey);
                        int count = PushInfoUtils.getInstance().increaseChatCount(pKey);
                        if (count > 1) {
                            displayMsg = AppContext.getContext().getString(R.string.chat_msg_number, new Object[] { count }) + displayMsg;
                        }
                    } else {
                        // Every other push, including chat pushes without a key, takes its id from
                        // getNotificationId.
                        notificationId = PushInfoUtils.getInstance().getNotificationId(info);
                    }
                    Notification notification = buildNotification(
                            context.getString(R.string.title_notification),
                            displayMsg, displayMsg);
                    // The notification id is also the PendingIntent request code, so notifications
                    // with different ids keep their own intents while a repeated id replaces the
                    // extras.
                    notification.contentIntent = createPendingIntent(info, notificationId);
                    try {
                        notificationManager.notify(notificationId, notification);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
    
    
    /**
     * Logs the "push" event when the intent is built, not when it is tapped; without a login the
     * tap only opens SplashActivity and the push data is not passed on.
     */
    final PendingIntent createPendingIntent(PushInfo info, int id) {
        AnalyticsManager.getAnalyticsLogger().logTimedEvent("push", false);
        boolean isAuth = AuthHelper.getInstance().isLogined();
        Intent intent = null;
        if (isAuth ) {
            intent = createPushIntent(context, "action_receive_push", info);
        } else {
            // 未认证页
            intent = new Intent(context, SplashActivity.class);
        }
        return PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    
    public static Intent createPushIntent(Context context, String action, PushInfo info) {
        Intent intent = new Intent(context, GotoPageFragmentActivity.class);
        // NEW_TASK is needed because the activity starts from a notification rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // A null or empty action leaves the intent without one.
        if (!TextUtils.isEmpty(action))
            intent.setAction(action);
        intent.putExtra("from", "push");
        intent.putExtra("push_info", info);
        intent.putExtra("push_back_home", Boolean.TRUE);
        return intent;
    }

    private Notification buildNotification(String title, String content, String ticker) {
        Resources res = AppContext.getContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(
                title).setContentText(content).setSmallIcon(R.drawable.ic_stat_icon).setLargeIcon(bitmap)
                .setAutoCancel(true).setTicker(ticker);
        // Builds a bit mask from the user switches: with both on it is DEFAULT_SOUND |
        // DEFAULT_VIBRATE (1 | 2 = 3); with both off it stays 0 and setDefaults is skipped, so
        // neither default sound nor default vibration is set.
        int defaultPrefs = 0;
        if (Preferences.get(context).getSwitchSound()) {
            defaultPrefs |= Notification.DEFAULT_SOUND;
        }
        if (Preferences.get(context).getSwitchVibrate()) {
            defaultPrefs |= Notification.DEFAULT_VIBRATE;
        }
        if (defaultPrefs > 0)
            builder.setDefaults(defaultPrefs);
        return builder.build();
    }
    
    public String getGetuiPushCid() {
        // Returns an empty string when no client id has been saved.
        return preferences.getString("push_cid", "");
    }
    
    public void saveGetuiPushCid(String cid) {
        // commit writes synchronously, so the id is stored before this returns.
        preferences.edit().putString("push_cid", cid).commit();
    }
    
    public void clearGetuiPushCid() {
        preferences.edit().remove("push_cid").commit();
    }
    
    /**
     * Initializes the Getui SDK with the application context from AppContext, not with the
     * argument; any failure is printed and ignored.
     */
    public void initPushManager(Context context) {
        try {           
            PushManager.getInstance().initialize(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setAppForeGround(boolean en) {
        appForeground = en;
    }
}

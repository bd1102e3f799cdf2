package de.selririx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import de.selririx.AppContext;
import de.selririx.activity.MainTabActivity;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;
import de.selririx.api.request.UnreadInfoRequest;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.utils.ImportContantUtil;
import de.selririx.utils.Updater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Work the home screen does besides its tabs: unread counts, update prompt, relogin, the contact
 * import prompt and the timeline guide.
 */
public class HomeActivityUtils {

    /** Local broadcast that closes the screens left over from before (login, main). */
    public static final String ACTION_FINISH_OTHERS = "de.selririx.HomeActivityUtils.finish.others";

    boolean unreadRequested;

    MessageCountListener messageListener;

    ImportContantUtil contantUtil;

    private UnreadInfoRequest unreadRequest;

    public interface MessageCountListener {
        void onUnreadCountChanged(int count);
    }

    public HomeActivityUtils() {
    }

    public void checkUpdate(Activity activity) {
        Updater updater = new Updater(activity);
        if (updater.shouldPromptUpdate()) {
            updater.showUpdateDialog();
        }
    }

    /**
     * A home screen opened without a session sends the relogin broadcast, which opens the login
     * screen.
     */
    public void sendReloginIfNeeded(Activity activity) {
        if (!AuthHelper.getInstance().isLogined()) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    new Intent("de.selririx.intent.action.RELOGIN"));
        }
    }

    /**
     * Offers the contact import until it was shown once; after that the timeline guide.
     */
    public void showHomeDialog(Activity activity) {
        if (!Preferences.get(activity).getLastShowDialog()) {
            new ImportContactsTask(this, activity).execute();
        } else {
            showTimeLineGuide(activity);
        }
    }

    public void selectTab(int itemId, Map<Integer, ViewGroup> menuViews) {
        for (Map.Entry<Integer, ViewGroup> entry : menuViews.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setSelected(entry.getKey() == itemId);
            }
        }
    }

    /**
     * Asks the server for the unread counts; the callback stores them in Variables and tells the
     * listener. A request still in flight is not sent again.
     */
    public void requestUnreadCount(Context context, LoaderManager loaderManager,
            MessageCountListener listener) {
        messageListener = listener;
        if (unreadRequested) {
            return;
        }
        if (unreadRequest == null) {
            unreadRequest = new UnreadInfoRequest(context, loaderManager, new UnreadCallback(this));
        }
        unreadRequest.restartLoader();
    }

    /**
     * Sends the contact file found by ImportContactsTask to the server off the main thread and
     * deletes it once sent.
     */
    public void uploadContacts(final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = AppContext.getContext().getFileStreamPath(fileName);
                RequestParams params = new RequestParams();
                try {
                    params.addFile("contacts", new FileInputStream(file), fileName);
                } catch (FileNotFoundException e) {
                    return;
                }
                if (ApiHttpClient.getInstance(AppContext.getContext()).post(
                        ApiUrlHelper.getRealUrl("contact/upload"), params) != null) {
                    file.delete();
                }
            }
        }).start();
    }

    public void showTimeLineGuide(Context context) {
        if (TimeLineGuideFragment.isGuidePending(context)) {
            TimeLineGuideFragment.show(context);
        }
    }

    /**
     * After a login: followers from before now are no longer shown as new, the login screens left
     * behind are closed and the main screen opens.
     */
    public static void disableFollowingAndOpenMain(Context context, long timestamp) {
        FollowerPreferences.getInstance(context).updateStartTime(true, timestamp);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(ACTION_FINISH_OTHERS));
        MainTabActivity.launchTimeline(context);
    }
}

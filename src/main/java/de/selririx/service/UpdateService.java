/*
 * Downloads an APK from the "url" extra into the app folder, showing a notification and reporting
 * to a handler on the main looper. Each intent resets the failure flag and progress, posts what 3
 * with 0, deletes any earlier APK, then streams the response to disk. Progress is posted as what 3
 * with a percent, success as what 2 with the file, and failure as what 4 with a message string,
 * after which the partial file is deleted. IntentService handles intents one at a time, so the
 * instance fields are reused from one download to the next.
 */
package de.selririx.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.activity.SplashActivity;
import de.selririx.api.ApiHttpClient;
import de.selririx.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateService extends IntentService {

    /**
     * A fixed id, so every download updates the same notification instead of adding another.
     */
    int notificationId = 1069;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    private final String apkFileName = "wuya.apk";
    private String apkPath;

    private File apkFile = null;

    private int contentLength = 0;
    /**
     * The last percent sent to the handler; reset per intent so a new download reports from 0
     * again.
     */
    int lastReportedPercent = 0;
    int requestType = 0;
    /**
     * Set only by showDownloadError; at the end of downloadApk it decides between posting the file
     * and deleting it.
     */
    private boolean hasFailed = false;

    private UpdateHandler updateHandler;

    public UpdateService() {
        super("UpdateService");
    }

    private NotificationCompat.Builder buildNotification(String title, String tickerText, String subTitle) {
        // Starts at "0%" on a determinate bar of 100 steps; tapping it opens SplashActivity and
        // cancels the notification.
        return new NotificationCompat.Builder(AppContext.getContext())
                .setContentTitle(title)
                .setContentText(subTitle+" 0%")
                .setProgress(100, 0 , false)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true)
                .setTicker(tickerText)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setWhen(System.currentTimeMillis());
    }

    @Override
    protected void onHandleIntent(Intent indent) {
        requestType = indent.getIntExtra("type", 0);
        hasFailed = false;
        lastReportedPercent = 0;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = buildNotification(AppContext.getContext().getString(R.string.notify_upgrade_title), AppContext.getContext().getString(R.string.notify_upgrade_tips), AppContext.getContext().getString(R.string.notify_upgrade_download));
        apkPath = FileUtils.getAppFolderPath()+apkFileName;
        notificationManager.notify(notificationId, notificationBuilder.build());
        // Must exist before deleteOldApk and downloadApk, since showDownloadError and progress
        // reports post through it to the main thread.
        updateHandler = new UpdateHandler(this, Looper.getMainLooper());
        Message message = updateHandler.obtainMessage(3, 0);
        updateHandler.sendMessage(message);
        deleteOldApk();
        downloadApk(indent.getStringExtra("url"));
    }

    /**
     * delete old Apk File
     */
    private  void deleteOldApk() {
        try {
            File file = new File(apkPath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    private void downloadApk(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpResponse resp = null;
        try {
            resp = ApiHttpClient.getInstance(AppContext.getContext()).request(url);
            if (resp == null) {
                showDownloadError();
                return;
            }
            // A missing status line is treated as success; any status other than 200 consumes the
            // entity and fails the download.
            if (resp.getStatusLine() != null && resp.getStatusLine().getStatusCode() != 200) {
                EntityUtils.consume(resp.getEntity());
                showDownloadError();
                return;
            } else {
                HttpEntity entity = resp.getEntity();
                // An entity without a known length reports a negative value, and the contentLength
                // > 0 check below then keeps progress from being posted.
                contentLength = (int) entity.getContentLength();
                is = entity.getContent();

                if (is != null) {
                    apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }

                    apkFile.createNewFile();
                    fos = new FileOutputStream(apkFile);

                    int percent = 0;

                    byte[] buffer = new byte[8 * 1024]; // 8K
                    int currentCounted = 0;

                    int ch;
                    while ((ch = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, ch);
                        currentCounted += ch;
                        // Multiplying by 100L keeps the product in long range: 30,000,000 bytes
                        // times 100 is 3,000,000,000, beyond int, and with that as contentLength
                        // this gives 100.
                        percent = (int) ((currentCounted * 100L) / contentLength);
                        // Reports in steps of at least 5: with 1,000,000 bytes, 52,000 read gives
                        // 5 and is posted, then nothing until 100,000 gives 10.
                        if (contentLength > 0 && percent - lastReportedPercent >= 5) {
                            //sending a message to main thread.
                            lastReportedPercent = percent;
                            Message message = updateHandler.obtainMessage(3, percent);
                            updateHandler.sendMessage(message);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDownloadError();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also counts as failure, so a file that may be incomplete is
                    // deleted instead of posted.
                    showDownloadError();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed flush or close also marks failure, so the file is deleted below
                    // instead of posted as finished.
                    showDownloadError();
                }
            }
        }
        // The file is posted only if no step called showDownloadError; otherwise the partial file
        // is removed.
        if (!hasFailed) {
            Message message = updateHandler.obtainMessage(2, apkFile);
            updateHandler.sendMessage(message);
        } else {
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    /**
     * install the downloaded Apk file
     */
    final void installApk(File apkFile, Context context) {
        // The data URI comes from the apkPath field; FLAG_ACTIVITY_NEW_TASK lets the activity
        // start from a service or application context.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("android.intent.action.VIEW");
        i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    private void showDownloadError() {
        // The flag is set before posting, and this may run more than once for one download,
        // posting one error message each time.
        hasFailed = true;
        Message message = updateHandler.obtainMessage(4, AppContext.getContext().getString(R.string.notify_upgrade_apk_download_failed));
        updateHandler.sendMessage(message);
    }
}

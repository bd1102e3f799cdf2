package de.selririx.utils;

import android.app.Activity;
import android.content.Context;

import de.selririx.task.DownloadAndInstall;

class Updater$1$1 extends DownloadAndInstall {
    final Updater$1 listener;

    Updater$1$1(Updater$1 listener, Context context, boolean useProxy, boolean logoutAfterInstall) {
        super(context, useProxy, logoutAfterInstall);
        this.listener = listener;
    }

    @Override
    protected void onDownloadFinished(Boolean isCreateApplication) {
        super.onDownloadFinished(isCreateApplication);
        if (this.listener.updater.context != null) {
            // Closes the hosting screen after the download ends; the cast throws unless the
            // Updater was built with an Activity context.
            Activity activity = (Activity) this.listener.updater.context;
            activity.finish();
        }
    }
}

/*
 * Handles progress and result messages for an update download on the given looper, driving the
 * owning service's notification, toasts and final install. The msg.what code picks the step, and
 * the service's notification manager, builder, id and last reported percent are read from and
 * written to the service directly.
 */
package de.selririx.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.NumberUtils;
import de.selririx.utils.Toaster;

import java.io.File;

/**
 * Message codes: 0 toasts obj's text, 2 installs the File in obj, 3 shows percent progress from
 * obj, 4 cancels the notification and toasts obj's text.
 */
class UpdateHandler extends Handler {

    final UpdateService service;

    public UpdateHandler(UpdateService service,Looper looper) {
       super(looper);
        this.service=service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A null message is ignored.
        if(msg !=null){
            switch (msg.what){
                case 0:
                    Toaster.show(AppContext.getContext(), msg.obj.toString());
                    break;
                case 2:
                    // Completion resets the reported percent, removes the progress notification,
                    // hands the downloaded file to the installer and stops the service.
                    service.lastReportedPercent=0;
                    service.notificationManager.cancel(service.notificationId);
                    service.installApk((File) msg.obj, AppContext.getContext());
                    service.stopSelf();
                    break;
                case 3:
                    // obj carries the percent as text. For "42" the bar shows 42 of 100 and the
                    // notification text ends in " 42%".
                    service.notificationBuilder.setProgress(100, NumberUtils.parseInt(msg.obj.toString()),false);
                    int requestType = service.requestType;
                    service.notificationBuilder.setContentText(AppContext.getContext().getString(R.string.update_donwload_onprogress) + " " + msg.obj.toString() + "%");
                    service.notificationManager.notify(service.notificationId,service.notificationBuilder.build());
                    break;
                case 4:
                    service.notificationManager.cancel(service.notificationId);
                    Toaster.show(AppContext.getContext(), msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
}

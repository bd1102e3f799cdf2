package de.selririx.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import de.selririx.Variables;
import de.selririx.service.UpdateService;

class Updater$2 implements DialogInterface.OnClickListener {
    final Updater updater;

    Updater$2(Updater updater) {
        this.updater = updater;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Positive button for normal updates. The download runs in UpdateService, which receives
        // the URL as the "url" extra; without a URL or valid storage nothing happens.
        if (!TextUtils.isEmpty(this.updater.updateUrl) && FileUtils.isSdcardValid(this.updater.context)) {
            Variables.setMsgUpdate(2);
            Intent intent = new Intent(this.updater.context, UpdateService.class);
            intent.putExtra("url", this.updater.updateUrl);
            this.updater.context.startService(intent);
        }
    }
}

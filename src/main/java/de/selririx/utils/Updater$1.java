package de.selririx.utils;

import android.content.DialogInterface;
import android.text.TextUtils;

import de.selririx.Variables;

class Updater$1 implements DialogInterface.OnClickListener {
    final Updater updater;

    Updater$1(Updater updater) {
        this.updater = updater;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Positive button in forced mode. Without a URL or valid storage the click does nothing.
        if (!TextUtils.isEmpty(this.updater.updateUrl) && FileUtils.isSdcardValid(this.updater.context)) {
            Variables.setMsgUpdate(2);
            new Updater$1$1(this, this.updater.context, false, true).execute(new String[]{this.updater.updateUrl});
        }
    }
}

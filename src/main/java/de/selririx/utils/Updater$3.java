package de.selririx.utils;

import android.content.DialogInterface;

import de.selririx.task.LogoutTask;

class Updater$3 implements DialogInterface.OnClickListener {
    final Updater updater;

    Updater$3(Updater updater) {
        this.updater = updater;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Negative button in forced mode: declining the update logs the user out.
        new LogoutTask("de.selririx.intent.action.LOGGED_OUT").performLogout(new Boolean[]{Boolean.FALSE});
    }
}

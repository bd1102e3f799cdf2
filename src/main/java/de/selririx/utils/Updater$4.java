package de.selririx.utils;

import android.content.DialogInterface;

import de.selririx.prefs.Preferences;

class Updater$4 implements DialogInterface.OnClickListener {
    final Updater updater;

    Updater$4(Updater updater) {
        this.updater = updater;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Stores the ignore time, which suppresses normal prompts in shouldPromptUpdate for the
        // next 24 hours.
        Preferences.get(this.updater.context).setLastIgnoreUpdateDate();
    }
}

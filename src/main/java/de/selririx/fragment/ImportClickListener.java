/*
 * Handles the import dialog's positive button. It uploads the contacts file that
 * ImportContactsTask found, then shows the timeline guide.
 */
package de.selririx.fragment;

import android.content.DialogInterface;

class ImportClickListener implements DialogInterface.OnClickListener {
    final ImportContactsTask task;
    final String fileName;

    ImportClickListener(ImportContactsTask importContactsTask, String fileName) {
        this.task = importContactsTask;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.utils.uploadContacts(fileName);
        task.utils.showTimeLineGuide(task.context);
    }
}

/*
 * Handles the import dialog's negative button. It clears the global dialog-showing flag that was
 * set when the dialog opened, then shows the timeline guide through the task's utils.
 */
package de.selririx.fragment;

import android.content.DialogInterface;

import de.selririx.Variables;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final ImportContactsTask task;

    DismissDialogClickListener(ImportContactsTask importContactsTask) {
        this.task = importContactsTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Variables.setIsShowDialog(Boolean.FALSE);
        task.utils.showTimeLineGuide(task.context);
    }
}

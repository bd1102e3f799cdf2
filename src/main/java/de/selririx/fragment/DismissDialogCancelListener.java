/*
 * Handles cancelling the contact-import dialog. It clears the global dialog-showing flag that was
 * set when the dialog opened, then shows the timeline guide through the task's HomeActivityUtils.
 */
package de.selririx.fragment;

import android.content.DialogInterface;

import de.selririx.Variables;

class DismissDialogCancelListener implements DialogInterface.OnCancelListener {
    final ImportContactsTask task;

    DismissDialogCancelListener(ImportContactsTask importContactsTask) {
        this.task = importContactsTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Variables.setIsShowDialog(Boolean.FALSE);
        task.utils.showTimeLineGuide(task.context);
    }
}

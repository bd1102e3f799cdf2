/*
 * Looks for a contacts file to upload on a background thread, then on the main thread either
 * offers to import it or goes straight to the timeline guide. doInBackground returns the file name
 * only when the file exists in app file storage and is longer than one byte, and returns null
 * otherwise. onPostExecute passes that result to showImportDialog. Opening the dialog marks it as
 * shown in Preferences and Variables, and each of its three listeners ends by showing the guide.
 */
package de.selririx.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.prefs.Preferences;
import de.selririx.utils.ImportContantUtil;
import de.selririx.widget.WuyaDialogBuilder;

class ImportContactsTask extends AsyncTask<Void, Void, String> {
    final HomeActivityUtils utils;
    Context context;

    public ImportContactsTask(HomeActivityUtils homeActivityUtils, Context context) {
        super();
        this.utils = homeActivityUtils;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        return findImportFile(params);
    }

    protected String findImportFile(Void... params) {
        // A new ImportContantUtil is stored on the shared utils on every run, replacing any
        // earlier one.
        utils.contantUtil = new ImportContantUtil();
        String fileName = utils.contantUtil.checkContactUpload(null);
        boolean contactFlag = true;
        // An empty name, a missing file or a file of exactly 1 byte all leave contactFlag false,
        // so null is returned.
        if (TextUtils.isEmpty(fileName) || !AppContext.getContext().getFileStreamPath(fileName).exists() ||
                AppContext.getContext().getFileStreamPath(fileName).length() <= 1) {
            contactFlag = false;
        }
        if (contactFlag) {
            return fileName;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        showImportDialog(result);
    }

    protected void showImportDialog(final String fileName) {
        // A null or empty name shows no dialog and leaves both flags untouched.
        if (!TextUtils.isEmpty(fileName)) {
            Preferences.get(AppContext.getContext()).setLastShowDialog(true);
            Variables.setIsShowDialog(Boolean.TRUE);
            // The positive button uploads, the negative button dismisses, and cancel dismisses.
            // All three paths show the timeline guide afterwards.
            WuyaDialogBuilder builder = new WuyaDialogBuilder(context)
                    .setMessage(R.string.import_contact_info)
                    .setTitle(R.string.import_contacts)
                    .setPositiveButton(R.string.button_import, new ImportClickListener(this, fileName))
                    .setNegativeButton(R.string.button_out, new DismissDialogClickListener(this))
                    .setOnCancelListener(new DismissDialogCancelListener(this));
            builder.getDialog().show();
        } else {
            // Without a dialog the timeline guide follows at once.
            utils.showTimeLineGuide(context);
        }
    }
}

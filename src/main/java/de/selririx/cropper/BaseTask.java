package de.selririx.cropper;

import android.os.AsyncTask;

/**
 * A background step of the cropper screen; its buttons are disabled while the step runs.
 */
abstract class BaseTask extends AsyncTask<Void, Void, Void> {
    private final CropperNewActivity cropper;

    BaseTask(CropperNewActivity cropper) {
        this.cropper = cropper;
    }

    @Override
    protected void onPreExecute() {
        cropper.disableButtons();
    }

    @Override
    protected void onPostExecute(Void result) {
        cropper.enableButtons();
    }

    public final AsyncTask<Void, Void, Void> start(Void... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}

/*
 * Saves the activity's cropped bitmap in the background through saveBitmap while a loading dialog
 * is shown. When done it removes the dialog, recycles the source and cropped bitmaps on the
 * activity's handler, and finishes the activity.
 */
package de.selririx.cropper;

import de.selririx.R;
import de.selririx.utils.LoadingDialogFragment;

class CropImageTask extends BaseTask {
    final CropperNewActivity activity;

    CropImageTask(CropperNewActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // saveBitmap does not read its location or orientation arguments.
        activity.saveBitmap(activity.croppedBitmap, null, 0);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onCropFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The tag "CropperActivity" must match the one passed to dismissByTag in onCropFinished.
        LoadingDialogFragment.newInstanceFromResource(R.string.cropping).showIfAbsent(
                activity.getSupportFragmentManager(), "CropperActivity");
    }

    protected void onCropFinished(Void result) {
        super.onPostExecute(result);
        LoadingDialogFragment.dismissByTag(activity.getSupportFragmentManager(),
                "CropperActivity");

        // Recycling is posted, so it runs after this callback returns; the isRecycled checks
        // prevent a bitmap from being recycled twice.
        activity.handler.post(new Runnable() {
            public void run() {
                if (activity.imageInfo != null && activity.imageInfo.getBitmap() != null
                        && !activity.imageInfo.getBitmap().isRecycled()) {
                    activity.imageInfo.getBitmap().recycle();
                }
                if (activity.croppedBitmap != null && !activity.croppedBitmap.isRecycled()) {
                    activity.croppedBitmap.recycle();
                }
            }
        });
        activity.finish();
    }

}

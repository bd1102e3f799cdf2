/*
 * Decodes the image at activity.inputUri on a pool thread into activity.imageInfo and, when EXIF
 * data reports a 90, 180 or 270 degree turn, replaces the bitmap with a rotated copy. Back on the
 * main thread it either toasts and finishes the activity, when no bitmap came out, or passes the
 * activity's aspect ratio and the bitmap to its cropperView. BaseTask disables the screen's
 * buttons before the work and enables them again after it.
 */
package de.selririx.cropper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import de.selririx.R;
import de.selririx.utils.Toaster;

/**
 * Decodes the input image (sampled to the screen, turned upright by its EXIF orientation) and
 * hands it with the aspect ratio to the CropperView. An unreadable image closes the screen.
 */
class LoadImageTask extends BaseTask {
    final CropperNewActivity activity;

    LoadImageTask(CropperNewActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The result may be null; onPostExecute checks for that before using it.
        activity.imageInfo = activity.decodeImage(activity.inputUri);
        // Without EXIF data the bitmap is kept as decoded.
        if (activity.imageInfo != null && activity.imageInfo.getBitmap() != null && activity.imageInfo.getExif() != null) {
            int orientation = activity.imageInfo.getExif().getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; every other orientation value, flips
            // included, gives 0 and leaves the bitmap alone.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Bitmap src = activity.imageInfo.getBitmap();
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // A rotated copy; for 90 and 270 its width and height are swapped.
                activity.imageInfo.setBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Buttons are enabled again first, on failure as well.
        super.onPostExecute(result);
        if (activity.imageInfo == null || activity.imageInfo.getBitmap() == null) {
            Toaster.show(activity, R.string.file_failed_to_open);
            activity.finish();
            return;
        }
        // Both setters reset the crop window; the later reset from setImageBitmap already sees the
        // ratio.
        activity.cropperView.setAspectRatio(activity.aspectX, activity.aspectY);
        activity.cropperView.setImageBitmap(activity.imageInfo.getBitmap());
    }
}

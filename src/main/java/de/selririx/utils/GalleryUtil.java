/*
 * Starts an image chooser, resolves the Uri of the picked image and hands it to cropping, with an
 * optional temp file as the fallback result. A caller shows the chooser, gets the result intent in
 * onActivityResult, then calls getResultUri or startCrop with the same temp file.
 */
package de.selririx.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

import de.selririx.R;
import de.selririx.cropper.util.CropUtil;

public class GalleryUtil {
    private static Intent createGetContentIntent(File tmpPhotoFile) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        if (tmpPhotoFile != null) {
            // Asks the picker to write a JPEG into the temp file. Pickers may ignore this, so
            // parseResultUri falls back to that file when no data Uri comes back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tmpPhotoFile));
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.name());
        }
        return intent;
    }

    public static void showGalleryChooser(Activity activity, int requestCode,
                                          File tmpPhotoFile) {
        Intent choiceIntent = createGetContentIntent(tmpPhotoFile);
        Intent chooserIntent = Intent.createChooser(choiceIntent,
                activity.getString(R.string.capture_source));
        activity.startActivityForResult(chooserIntent, requestCode);
    }

    public static void showGalleryChooserForFragment(Fragment fragment,
                                                     int requestCode, File tmpPhotoFile) {
        // Only the fragment variant checks the SD card first; on failure it shows a toast and
        // starts nothing.
        if (FileUtils.isSdcardValid(fragment.getActivity())) {
            Intent choiceIntent = createGetContentIntent(tmpPhotoFile);
            Intent chooserIntent = Intent.createChooser(choiceIntent,
                    fragment.getResources().getString(
                            R.string.capture_source));
            fragment.startActivityForResult(chooserIntent, requestCode);
        }
    }

    private static Uri parseResultUri(Intent intent, File tmpPhotoFile) {
        Uri result;
        Uri uri = intent.getData();
        // Given a temp file and a null data Uri, or a data Uri with an empty string, the temp
        // file's Uri is returned. Otherwise the data Uri is returned, which is null when neither
        // exists.
        boolean hasEmptyUri = tmpPhotoFile != null
                && (uri == null);
        if (!hasEmptyUri && uri != null)
            hasEmptyUri = uri.toString().length() == 0;
        if (hasEmptyUri) {
            result = Uri.fromFile(tmpPhotoFile);
        } else {
            result = uri;
        }
        return result;
    }

    public static Uri getResultUri(Intent intent, File tmpPhotoFile) {
        return parseResultUri(intent, tmpPhotoFile);
    }

    public static void startCrop(Fragment fragment, Intent intent,
                                 File tmpPhotoFile, int requestCode) {

        try {
            // The caller's request code is used both to build the crop intent and to start it. Any
            // failure, including a null result intent, is printed and no crop starts.
            Uri sourceUri = getResultUri(intent, tmpPhotoFile);
            Intent cropIntent = CropUtil.createCropIntent(fragment.getActivity(),
                    sourceUri, requestCode);
            fragment.startActivityForResult(cropIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

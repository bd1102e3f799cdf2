/*
 * Scans the device's external image store in the background and builds a MultipleImageModel of
 * usable images and the folders that contain them. Rows come newest first and are filtered to
 * JPEG, PNG and BMP MIME types. Each row with a positive size and a path that resolves to an
 * existing file becomes one image entry. The first time a folder is met, its files are counted by
 * extension, and if any match, the folder is added with that newest image as its cover. The result
 * is null when no cursor is returned or the query itself throws.
 */
package de.selririx.multipleimage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import de.selririx.cache.WyAsyncTask;
import de.selririx.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScanImageAsyncTask extends WyAsyncTask<Long,Void,MultipleImageModel> {

    /**
     * Directories already considered during one run; cleared in finally, so nothing carries over
     * between runs.
     */
    private HashSet<String> seenDirs = new HashSet<String>();
    /**
     * Set in onPreExecute, so it is true once execution has begun.
     */
    protected boolean started;
    private Context context;

    public ScanImageAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        started = true;
    }

    @Override
    protected MultipleImageModel doInBackground(Long... params) {
        Cursor cursor = null;
        String firstPath = null;
        MultipleImageModel multipleImageModel = null;
        long time = 0L;
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the file path and the byte size are read per row.
        String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE
        };
        StringBuilder whereBuilder = new StringBuilder();
        // Four placeholders, matched in order to the four entries of args.
        whereBuilder.append("(")
                .append(MediaStore.Images.Media.MIME_TYPE + "=? OR ")
                .append(MediaStore.Images.Media.MIME_TYPE + "=? OR ")
                .append(MediaStore.Images.Media.MIME_TYPE + "=? OR ")
                .append(MediaStore.Images.Media.MIME_TYPE + "=?)");
        if (time > 0) {
            whereBuilder.append(" AND " + MediaStore.Images.Media.DATE_MODIFIED + "<" + time);
        }
        String[] args = {"image/jpg", "image/jpeg", "image/png", "image/bmp"};
        try {
            cursor = context.getContentResolver()
                    .query(mImageUri, columns, whereBuilder.toString(), args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                multipleImageModel = new MultipleImageModel();
                List<MultipleImageInfo> list = new ArrayList<MultipleImageInfo>();
                List<ImageFolder> folders = new ArrayList<ImageFolder>();
                int imageActualCount = 0;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    // Rows with zero size or an empty path are skipped entirely.
                    if (size > 0 && !TextUtils.isEmpty(path)) {
                        String imagePath = FileUtils.getRealPathFromUri(Uri.parse(path));
                        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                            MultipleImageInfo multipleImageInfo = new MultipleImageInfo();
                            // The prefixed form is stored as the path and the plain file path as
                            // the media path.
                            multipleImageInfo.setPath("file://" + imagePath);
                            multipleImageInfo.setMediaPath(imagePath);
                            list.add(multipleImageInfo);
                            if (firstPath == null) {
                                firstPath = imagePath;
                            }
                            File parentFile = new File(imagePath).getParentFile();
                            if (parentFile == null) continue;
                            String dirPath = parentFile.getAbsolutePath();
                            // Each directory is handled once, at its newest image; later images
                            // there still enter the list but add no folder.
                            if (seenDirs.contains(dirPath)) continue;
                            seenDirs.add(dirPath);
                            // The count comes from a directory listing matched by lower-cased
                            // extension, not from the store's rows. For example, a folder holding
                            // 3 .JPG files and 1 .gif file counts 3.
                            String[] picNames = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    String filenameTmp = filename.toLowerCase();
                                    return (filenameTmp.endsWith(".jpg") || filenameTmp.endsWith(".png")
                                            || filenameTmp.endsWith(".jpeg") || filenameTmp.endsWith(".bmp"));
                                }
                            });
                            int picSize = picNames == null ? 0 : picNames.length;
                            if (picSize > 0) {
                                ImageFolder folder = new ImageFolder();
                                folder.setDir(dirPath);
                                folder.setFirstImagePath(imagePath);
                                // The total sums the folder listing counts, so it can differ from
                                // the number of entries in the image list.
                                imageActualCount += picSize;
                                folder.setCount(picSize);
                                folders.add(folder);
                            }
                        }
                    }
                }
                multipleImageModel.setMultipleImage(list);
                multipleImageModel.setImageFloder(folders);
                multipleImageModel.setTotalCount(imageActualCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LYC", "Exception!!!!!!!!");
        } finally {
            // Runs on every path, including after an exception.
            if (cursor != null) cursor.close();
            seenDirs.clear();
        }
        return multipleImageModel;
    }
}

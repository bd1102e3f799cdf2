/*
 * Fits a bitmap to an exact target width and height, and builds the intent that launches the
 * cropping activity. cropBitmap either draws an unscaled centre cut onto a new blank bitmap, or
 * scales the source so it covers the target in both dimensions and then centre-crops it.
 * Intermediate bitmaps are recycled along the way. The caller's Matrix is overwritten with the
 * scale whenever scaling happens.
 */
package de.selririx.cropper.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;

import de.selririx.cropper.CropperNewActivity;

public class CropUtil {

    /**
     * 将给定的图片调整为目标的尺寸（宽高）。
     *
     * @param matrix         参与调整的矩阵，需要缩放时会被重置为对应的缩放矩阵
     * @param keepRation     true表示源图小于目标尺寸时也先缩放再裁剪
     * @param needRecycleSrc true表示回收源图
     */
    public static Bitmap cropBitmap(Matrix matrix, Bitmap bitmap,
                                    int targetW, int targetH, boolean keepRation, boolean needRecycleSrc) {
        int deltaX = bitmap.getWidth() - targetW;
        int deltaY = bitmap.getHeight() - targetH;
        // Example: a 100x300 source into 200x200 gives deltaX -100 and deltaY 100; src becomes the
        // 100x200 strip from y 50 to 250, drawn at x 50 to 150, which leaves the side margins
        // transparent.
        if (!keepRation && (deltaX < 0 || deltaY < 0)) { //源图更小且不要求缩放时，居中绘制到目标尺寸的图片上。
            Bitmap b2 = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);

            int deltaXHalf = Math.max(0, deltaX / 2);
            int deltaYHalf = Math.max(0, deltaY / 2);
            Rect src = new Rect(deltaXHalf,
                    deltaYHalf, deltaXHalf + Math.min(targetW, bitmap.getWidth()),
                    deltaYHalf + Math.min(targetH, bitmap.getHeight()));
            int dstX = (targetW - src.width()) / 2;
            int dstY = (targetH - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, targetW - dstX,
                    targetH - dstY);
            c.drawBitmap(bitmap, src, dst, null);
            if (needRecycleSrc) {
                bitmap.recycle();
            }

            return b2;
        } else {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            Matrix needScaleMatrix = null;
            // Scale only when the ratio is below 0.9 or above 1.
            float ratioSrc = bitmapWidth / bitmapHeight;
            float ratioDst = (float) targetW / targetH;
            // A source wider than the target scales by height so its width still covers the
            // target; otherwise it scales by width. Example: 1000x500 into 200x200 scales by 0.4
            // to 400x200, and the crop below starts at x 100.
            if (ratioSrc > ratioDst) {
                float ratio = targetH / bitmapHeight;
                if (ratio < 0.9f || ratio > 1) {
                    needScaleMatrix = matrix;
                    matrix.setScale(ratio, ratio);
                }
            } else {
                float ratio = targetW / bitmapWidth;
                if (ratio < 0.9f || ratio > 1) {
                    needScaleMatrix = matrix;
                    matrix.setScale(ratio, ratio);
                }
            }

            Bitmap b2 = null;
            if (needScaleMatrix != null) {
                b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            } else {
                b2 = bitmap;
            }

            // The source is recycled here only when scaling produced a separate bitmap; otherwise
            // b2 is the source and is dealt with after the crop.
            if (needRecycleSrc && b2 != bitmap) {
                bitmap.recycle();
            }

            int deltaXLeft = Math.max(0, b2.getWidth() - targetW);
            int deltaYLeft = Math.max(0, b2.getHeight() - targetH);
            Bitmap result = Bitmap.createBitmap(b2, deltaXLeft / 2, deltaYLeft / 2,
                    targetW, targetH);

            if (result != b2) {
                // b2 is recycled when it is an intermediate scaled copy, or when it is the source
                // and the caller asked for the source to be recycled.
                if (needRecycleSrc || b2 != bitmap) {
                    b2.recycle();
                }
            }
            return result;
        }
    }

    /**
     * Intent for CropperNewActivity: crops uri to a square 640 x 640 JPEG written to a file in the
     * cache dir; the result intent's action is that file's uri.
     */
    public static Intent createCropIntent(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, CropperNewActivity.class);
        intent.setData(uri);
        // The output file is named by request code, so each request code reuses one cache file.
        intent.putExtra("output", Uri.fromFile(new File(activity.getCacheDir(), "crop_" + requestCode + ".jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        return intent;
    }
}

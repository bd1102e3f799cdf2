/*
 * Holds a decoded Bitmap together with its ExifInterface and integer width and height, each set
 * and read through a getter and setter pair. Nothing ties the width and height fields to the
 * bitmap's own size.
 */
package de.selririx.cropper.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public class FetchImageInfo {
    private Bitmap bitmap;
    private ExifInterface exif;
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ExifInterface getExif() {
        return exif;
    }

    public void setExif(ExifInterface exif) {
        this.exif = exif;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

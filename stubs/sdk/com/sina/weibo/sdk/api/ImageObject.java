// Stand-in for the Sina Weibo SDK's ImageObject: b(Bitmap) sets the image.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void b(Bitmap bitmap) {
        image = bitmap;
    }
}

// Stand-in for the Sina Weibo SDK's WebpageObject: a url, c identify, d title, e description, a(Bitmap) thumb.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String a;
    public String c;
    public String d;
    public String e;
    public Bitmap thumb;

    public void a(Bitmap bitmap) {
        thumb = bitmap;
    }
}

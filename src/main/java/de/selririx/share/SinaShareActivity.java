package de.selririx.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.k;
import com.sina.weibo.sdk.api.a.o;
import com.sina.weibo.sdk.b.c;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.Toaster;

import java.io.IOException;
import java.io.InputStream;

/**
 * 分享新浪微博参数activity
 */

public class SinaShareActivity extends Activity implements h {

    /**
     * True only between onCreate and the first onPause, so the share is sent once, on the first
     * resume.
     */
    private boolean resumed;
    private String text;
    private String title;
    private String description;
    private String uri;
    private int shareType;
    public static final String ARGUMENTS_KEY_SINA_TEXT_OBJ  = "sina_share_text_obj";
    public static final String ARGUMENTS_KEY_SINA_TEXT_TITLE  = "sina_share_text_title";
    public static final String ARGUMENTS_KEY_SINA_TEXT_DESCRIPTION = "sina_share_text_description";
    public static final String ARGUMENTS_KEY_SINA_TEXT_URI = "sina_share_text_uri";
    public static final String ARGUMENTS_KEY_SINA_SHARETYPE = "sina_share_sharetype";
    public static final String ARGUMENTS_KEY_SINA_FILE_PATH = "sina_share_imagefilepath";
    private  String imagePath;
    /**
     * 如果需要更新分享数的话。
     */
    private boolean needUpdateCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        text = bundle.getString(ARGUMENTS_KEY_SINA_TEXT_OBJ);
        title = bundle.getString(ARGUMENTS_KEY_SINA_TEXT_TITLE);
        description = bundle.getString(ARGUMENTS_KEY_SINA_TEXT_DESCRIPTION);
        uri = bundle.getString(ARGUMENTS_KEY_SINA_TEXT_URI);
        // A missing type reads as 0, which selects the local image in buildImageObject.
        shareType = bundle.getInt(ARGUMENTS_KEY_SINA_SHARETYPE, 0);
        imagePath = bundle.getString(ARGUMENTS_KEY_SINA_FILE_PATH);
        needUpdateCount = bundle.getBoolean("need_update_count", false);
        sinaApi = o.a(this, BuildUtils.getSinaWeiboAppkey());
        // The incoming intent is handed to sinaApi only when the activity is recreated. A fresh
        // start skips this.
        if (savedInstanceState != null) {
            sinaApi.a(getIntent(), this);
        }
        resumed = true;
    }

    @Override
    protected void onResume() {
        // A later resume, after the first onPause, finishes the activity instead of sending again.
        if (resumed) {
            shareToSina();

        }
        else {
            finish();
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this returns false, the share counts as done and the activity closes.
        if (!sinaApi.a(intent, this)) {
            onShareDone();
            finish();
        }
    }
    //取自 h
    @Override
    public void a(e baseResponse) {
        // Code 0 runs onShareDone and code 2 shows the cancel toast. Every code, listed or not,
        // finishes the activity.
        switch (baseResponse.b) {
            case 0:
                onShareDone();
                break;
            case 2:
                Toaster.show2(this, R.string.share_canceled);
                break;
        }
        finish();

    }
    /**
     * 新浪微博的分享
     */
    private i sinaApi = null;


    private void shareToSina() {
        try {
            // Nothing is sent when this check returns false, and the activity then stays open
            // until the next resume.
            if (sinaApi.a(true)) {
                com.sina.weibo.sdk.api.a_2 weiboMessage = new com.sina.weibo.sdk.api.a_2();
                weiboMessage.a = buildTextObject();
                weiboMessage.c = buildWebpageObject();
                weiboMessage.b = buildImageObject();
                // 初始化到微博的消息请求
                k request = new k();
                // 用transaction唯一标识一个请求
                request.a = String.valueOf(System.currentTimeMillis());
                request.b = weiboMessage;
                // 发送请求消息到微博
                sinaApi.a(request);

            }
        } catch (b e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 构建分享文字
     * @return
     */
    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.g = text;
        return textObject;
    }

    /**
     * 构建分享图片
     * @return
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject =  new ImageObject();
        // shareType 1 uses the bundled asset image. Other types use the local file or the launcher
        // icon.
        imageObject.b((shareType == 1 ?
                loadAssetImage() : loadLocalImage()));
        return imageObject;
    }

    /**
     * 构建分享uri 类型
     *
     */
    private WebpageObject buildWebpageObject() {
        WebpageObject wpo = new WebpageObject();
        wpo.c = c.a();
        wpo.d = title;
        wpo.e = description;
        wpo.a(BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher_simple));
        wpo.a = uri;
        return wpo;
    }


    private Bitmap loadAssetImage() {
        Bitmap bitmap = null;
        try {
            // Returns null if the asset can't be opened or decoded.
            InputStream inputStream = AppContext.getContext().getAssets()
                    .open("images/share_weibo.jpg");
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap loadLocalImage() {
        String path = imagePath;
        // An empty path falls back to the launcher icon. decodeFile returns null for an unreadable
        // file.
        if (TextUtils.isEmpty(path)) {
            return BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.icon_launcher_simple);
        }
        return BitmapFactory.decodeFile(path);
    }

    public void onShareDone() {
        if (needUpdateCount) {
        }
    }
}

/*
 * Reads share text, title, description, URI, type and an update-count flag from the launching
 * intent, then, when the activity resumes, builds a message with a text part, a webpage part and
 * an image part and passes it to weiboApi. The isReady flag is set in onCreate and cleared in
 * onPause, so only the first resume after creation sends the message, and any later resume closes
 * the activity. Results come back through a(e) or onNewIntent, and both of those paths end by
 * finishing the activity.
 */
package de.selririx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.b.c;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Toaster;

import java.io.IOException;
import java.io.InputStream;

/**
 * weibo share
 */
public class SinaShareActivity extends Activity implements h {

	/**
	 * These keys match the literal strings read in onCreate; the update-count flag is read under
	 * "need_update_count", which has no constant here.
	 */
	public static final String ARGUMENTS_KEY_SINA_TEXT_OBJ = "sina_share_text_obj";
	public static final String ARGUMENTS_KEY_SINA_TEXT_TITLE = "sina_share_text_title";
	public static final String ARGUMENTS_KEY_SINA_TEXT_DESCRIPTION = "sina_share_text_description";
	public static final String ARGUMENTS_KEY_SINA_TEXT_URI = "sina_share_text_uri";
	public static final String ARGUMENTS_KEY_SINA_SHARETYPE = "sina_share_sharetype";

	private int shareType /*share type*/;
	private String shareText /*sina share text*/;
    private String shareTitle /*sina share title*/;
    private String shareDescription  /*sina share description*/;
    private String shareUri /*sina share uri*/;

	private i weiboApi = null;

	private boolean isReady;
	
	private boolean needUpdateCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        final Bundle b = getIntent().getExtras();
        this.shareText = b.getString("sina_share_text_obj");
        this.shareTitle = b.getString("sina_share_text_title");
        this.shareDescription = b.getString("sina_share_text_description");
        this.shareUri = b.getString("sina_share_text_uri");
        // An absent share type reads as 0, and an absent update-count flag reads as false.
        this.shareType = b.getInt("sina_share_sharetype",0);
        this.needUpdateCount = b.getBoolean("need_update_count",false);
		// 创建微博 API 接口类对象
		weiboApi = o.a(this, BuildUtils.getSinaWeiboAppkey());		
		// The launching intent is handed back to weiboApi, with this activity as handler, only
		// when the activity is recreated from saved state; a fresh start skips this call.
		if (null != savedInstanceState) {
			weiboApi.a(getIntent(), this);
		}
		
		isReady = true;
	}

	@Override
	protected void onResume() {		
		// Only the first resume after onCreate shares, because onPause clears the flag and only
		// onCreate sets it again.
		if(isReady) {
			shareToWeibo();	
		}	
		else {
			finish();
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		isReady = false;		
		super.onPause();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When weiboApi.a returns false for the new intent, the share is treated as finished and
		// the activity closes.
		if (!weiboApi.a(intent, this)) {
			onShareFinished();
			finish();
		}
	}

	@Override
	public void a(e baseResp) {
		// A value of 0 runs onShareFinished, 2 shows the share-error toast, and any other value
		// only closes; every case reaches finish().
		switch (baseResp.b) {
		case 0:
			onShareFinished();
			break;
		case 2:
			Toaster.show(this, R.string.share_error_message);
			break;
		default:
			break;
		}
		finish();
	}

	private void shareToWeibo() {
		try {
			// When weiboApi.a(true) returns false, nothing is built or sent and the activity stays
			// open.
			if (weiboApi.a(true)) {				
				a_2 message = new a_2();
				message.a = createTextObject();
				message.c = createWebpageObject();
				message.b = createImageObject();
				k request = new k();
                // The current time in milliseconds becomes request.a, so requests sent in
                // different milliseconds carry different strings.
                request.a = String.valueOf(System.currentTimeMillis());
                request.b = message;	
				weiboApi.a(request);
			}					
		} catch (b e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject createTextObject() {
		TextObject textObject = new TextObject();
		textObject.g = shareText;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject createImageObject() {
		ImageObject imageObject = new ImageObject();
		imageObject.b(loadShareImage());
		return imageObject;
	}
	
	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（普通类型|网页）消息对象。
	 */
	private WebpageObject createWebpageObject() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.c = c.a();
		mediaObject.d = this.shareTitle;
		mediaObject.e = this.shareDescription;
		
		// 设置 Bitmap 类型的图片到网页对象里
		mediaObject.a(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_share_weibo));
		mediaObject.a = this.shareUri;
		return mediaObject;
	}
     
	/**
	 * Returns null if the asset cannot be opened or decoded; the stream is closed in the finally
	 * block on both the success and failure paths.
	 */
	private Bitmap loadShareImage() {
		InputStream is = null;
		AssetManager am = AppContext.getContext().getAssets();
		Bitmap bitmap = null;
		try {
			is = am.open("images/share_weibo.jpg");
			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is);
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(is);
		}
		
		return bitmap;
	}
	
	
	public void onShareFinished() {
		if (needUpdateCount) {
		}
	}	
	
	
}

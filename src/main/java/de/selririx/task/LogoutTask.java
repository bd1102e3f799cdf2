/*
 * Logs the user out. In the background it optionally unbinds push on the server, sends a logout
 * request when logged in, stops push, clears the session and deletes cached files and upload
 * records. Back on the UI thread it clears WebView cookies and broadcasts an action that finishes
 * other screens, then the relogin action. Finally it calls the overridable onLogout hook.
 */
package de.selririx.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import de.selririx.AppContext;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.service.AuthHelper;
import de.selririx.service.PushService;
import de.selririx.service.UploadPhotoService;
import de.selririx.utils.FileUtils;

public class LogoutTask extends BaseAsyncTask<Boolean, Void, Void>{
	
	/**
	 * Static, so each constructor overwrites it for all callers; sendLogoutBroadcasts uses
	 * whichever value the latest constructor set, even when called without a task.
	 */
	private static String reloginAction = "de.selririx.intent.action.RELOGIN";
	
	public LogoutTask() {
		super();
		reloginAction = "de.selririx.intent.action.RELOGIN";
	}
	
	public LogoutTask(String relogin) {
		super();
		reloginAction = relogin;
    }

	public static void sendLogoutBroadcasts() {
		// 清空WebView Cookie
		Context context = AppContext.getContext();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		
		// Delivered synchronously, so the finish-others receivers run before the relogin broadcast
		// is queued.
		LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcastSync(new Intent("de.selririx.HomeActivityUtils.finish.others"));
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(reloginAction));
	}
	
	public void performLogout(Boolean... params) {
		start(params);
	}

	@Override
	protected Void doInBackground(Boolean... params) {
		// The push client id, when present, is appended as a token query to both server requests
		// below.
		String param = "";
		String token = PushService.getService(AppContext.getContext()).getGetuiPushCid();
		if (!TextUtils.isEmpty(token)) {
			param = "?token=" + token;
		}
		
		// params[0] must be supplied and non-null; true adds the push unbind request before
		// logout.
		if (params[0]) {
			ApiHttpClient.getInstance(AppContext.getContext()).sendRequest(ApiUrlHelper.getRealUrl("push/getui/unbind"+param));
		}
		if (AuthHelper.getInstance().isLogined()) {
			ApiHttpClient.getInstance(AppContext.getContext()).sendRequest(ApiUrlHelper.getRealUrl("logout/v2"+param));
		}
		
		PushService.getService(AppContext.getContext()).stopPush();
		
		AuthHelper.getInstance().clearSession();
		LogoutTask.deleteCacheFiles(AppContext.getContext());
		LogoutTask.clearCache(AppContext.getContext());
		
		//此处需要清除已经上传过的文件名
		UploadPhotoService.clearUploadPhotoInfos();
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		sendLogoutBroadcasts();
		onLogout();
	}
	
	/**
	 * 执行定义接口数据退出逻辑
	 */
	public void onLogout() {
	}
	
	/**
	 * 删除application cache的方法
	 */
	public static void clearCache(Context context) {
		String cachePath = context.getCacheDir().getPath();
		FileUtils.clearDirectory(cachePath);
	}

	/**
	 * 删除缓存图片方法：删除文件名长度为32的文件
	 */
	public static void deleteCacheFiles(Context context) {
		// Only files directly in the app's private files directory whose name is exactly 32
		// characters long are deleted; a name like "settings.xml" is kept.
		for (String fileName : context.fileList()) {
			if (fileName.length() == 32) {
				context.deleteFile(fileName);
			}
		}
	}

}

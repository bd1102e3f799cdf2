/*
 * Downloads an APK from the URL passed as the first parameter and saves it to a fixed path in the
 * app folder. While it downloads, a horizontal progress dialog shows the progress. The dialog is
 * created in onPreExecute and is fed byte counts from the background loop through
 * onProgressUpdate. The loop also polls the keepDownloading flag, which the dialog's cancel
 * listener clears on the UI thread. When the task ends, onDownloadFinished either hands the file
 * to the system installer or deletes it.
 */
package de.selririx.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.ApiHttpClient;
import de.selririx.utils.FileUtils;
import de.selririx.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadAndInstall extends BaseAsyncTask<String, Integer, Boolean> {

	private ProgressDialog progressDialog;
	/**
	 * Set on the background thread from the entity's reported length and read on the UI thread as
	 * the dialog maximum; when the server reports no positive length, no progress is published at
	 * all.
	 */
	private int contentLength = 0;
	private Context context;
	private final String apkName = "wuya.apk";
	private final String apkPath;

	private boolean cancelable;
	private boolean logoutAfterInstall;

	/**
	 * Cleared only by the dialog's cancel listener; the download loop checks it after each read,
	 * so a cancel leaves success false and the partial file is deleted afterwards.
	 */
	boolean keepDownloading = true;

	public DownloadAndInstall(Context context, boolean cancelable, boolean logoutAfterInstall) {
		super();
		this.context = context;
		this.cancelable = cancelable;
		this.logoutAfterInstall = logoutAfterInstall;
		// Every download writes to the same file name, so a new download replaces the previous
		// APK.
		apkPath = FileUtils.getAppFolderPath() + apkName;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        // A non-cancelable dialog gets no listener, so keepDownloading stays true and the loop
        // runs until the stream ends or fails.
        if (cancelable) {
        	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				keepDownloading = false;
    			}
            });
        }
        progressDialog.setTitle(R.string.upgrade_title);
        progressDialog.setMessage(context.getString(R.string.upgrade_content));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {

        String url = params[0];
        HttpEntity entity = null;
		InputStream is = null;
		FileOutputStream fout = null;
		boolean success = false;
		try {
			HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext()).execute(new HttpGet(url));
			if (response == null) {
				return false;
			}

			// The error body is consumed so the connection is released before the task reports
			// failure.
			if (NetworkUtil.isErrorResponse(response)) {
				EntityUtils.consume(response.getEntity());
				return false;
			}

			entity = response.getEntity();
			contentLength = (int) entity.getContentLength();
			is = entity.getContent();

			if (is != null) {
				File file = new File(apkPath);
				// Any earlier file at this path is removed so the new bytes start in an empty
				// file.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				fout = new FileOutputStream(file);

				byte[] buf = new byte[8192];
				int ch;
				int count = 0;
				while (true) {
					ch = is.read(buf);
					// End of stream is the only place in the loop that sets success; any exception
					// or a cancel leaves it false.
					if (ch == -1) {
						success = true;
						break;
					}

					if (!keepDownloading) {
						break;
					}

					fout.write(buf, 0, ch);
					count += ch;
					// The published value is the running byte total; if each read fills the
					// 8192-byte buffer, a 20000-byte body publishes 8192, 16384 and 20000.
					if (contentLength > 0) {
						publishProgress(count);
					}
				}
			} else {
				success = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed whatever the outcome; the output is flushed first so all
			// written bytes reach the file.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fout != null) {
				try {
					fout.flush();
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return success;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
		// The maximum is set on every update because contentLength is only known once the
		// background work has started.
		progressDialog.setMax(contentLength);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onDownloadFinished(result);
	}

	/**
	 * Overridable hook that runs on the UI thread. It installs on success and then, if requested,
	 * broadcasts a logged-out action; on failure it removes the partial or stale file.
	 */
	protected void onDownloadFinished(Boolean result) {
		progressDialog.dismiss();
        if (result) {
        	installApk(context, this.apkPath);
        	if (logoutAfterInstall) {
        		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.selririx.intent.action.LOGGED_OUT"));
        	}
        } else {
        	FileUtils.deleteFile(this.apkPath);
        }

		super.onPostExecute(result);
	}

    public static void installApk(Context context, String apkPath) {
	    Intent intent = new Intent("android.intent.action.VIEW");
	    // FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that is not an Activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setDataAndType(Uri.fromFile(new File(apkPath)),
	            "application/vnd.android.package-archive");
	    context.startActivity(intent);
	}
}

/*
 * Shares a web page link to WeChat, either as a chat message or to the timeline, through the SDK
 * handle kept in wxApi. The constructor probes the SDK once and caches installed, registered and
 * timelineSupported; share then routes by the timeline flag, and sendWebpage builds the message
 * from the fragment's uri, title, description and thumbnail. Failures show a dialog whose OK or
 * cancel ends the share through finishShare.
 */
package de.selririx.share;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.BuildUtils;
import de.selririx.widget.BaseDialog;
import de.selririx.widget.WuyaDialogBuilder;

/**
 * 分享到微信
 * 
 */
public class WechatItem extends BaseShareItem {

	protected e wxApi;
	private boolean installed;
	private boolean registered;
	private boolean timelineSupported;
	private boolean timeline;

	public WechatItem(ShareFragment fragment) {
		super(fragment);
		// The handle is built with the app key; only when wxApi.a() returns true are installed and
		// registered set, and timelineSupported further needs wxApi.b() to reach 553779201, so all
		// three stay false otherwise.
		if (wxApi == null || (!installed || !registered) && (!installed || !registered || !timelineSupported)) {
			wxApi = n.a(AppContext.getContext(), BuildUtils.getWechatAppkey(), true);
			boolean success = wxApi.a();
			if (success) {
				installed = true;
				wxApi.a(BuildUtils.getWechatAppkey());
				registered = true;
				if (wxApi.b() >= 553779201) {
					timelineSupported = true;
				}
			}
		}
	}

	public WechatItem setTimeline(boolean timeline) {
		this.timeline = timeline;
		return this;
	}

	@Override
	public void share(String... params) {
		if (timeline) {
			shareToTimeline();
		} else {
			shareOrPromptInstall();
		}
	}

	private void shareOrPromptInstall() {
		if (installed) {
			sendWebpage();
		} else {
			showErrorDialog(R.string.error_message_wechat_not_installed, R.string.error_wechat_not_installed);
		}
	}

	/**
	 * 分享到微信朋友圈，先判断是否安装微信，然后判断微信版本是否支持微信朋友圈分享。
	 */
	private void shareToTimeline() {
		if (installed && timelineSupported) {
			timeline = true;
			sendWebpage();
		} else if (installed && !timelineSupported) {
			showErrorDialog(R.string.error_message_not_supported, R.string.error_not_supported);
		} else {
			showErrorDialog(R.string.error_message_wechat_not_installed, R.string.error_wechat_not_installed);
		}
	}

	private void sendWebpage() {
		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		WXWebpageObject wxWebpageObject = new WXWebpageObject();
		wxWebpageObject.webpageUrl = fragment.getUri();
		wxMediaMessage.title = fragment.getTitle();
		wxMediaMessage.description = fragment.getDesc();
		wxMediaMessage.mediaObject = wxWebpageObject;
		Bitmap thumb = null;
		// Share types 1 and 2 use the bundled logo as thumbnail; any other type uses the
		// fragment's thumbnail and, on the timeline, replaces the title with the prefix plus the
		// description.
		if (fragment.getShareType() == 1) {
			thumb = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.wuya_share_logo);
		} else if (fragment.getShareType() == 2) {
			thumb = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.wuya_share_logo);
		} else {
			if (timeline) {
				wxMediaMessage.title = "【乌鸦】" + wxMediaMessage.description;
			}
			thumb = fragment.getShareThumb();
		}
		// A null thumbnail leaves thumbData unset and the message is still sent.
		if (thumb != null) {
			wxMediaMessage.thumbData = fragment.toPngBytes(thumb, false);
		}
		j req = new j();
		req.a = buildTransaction("webpage");
		req.b = wxMediaMessage;
		// Target field: 1 for timeline, 0 for a chat message.
		req.c_3 = (timeline ? 1 : 0);
		wxApi.a(req);
		// finishShare(true) runs right after the send call without looking at its outcome.
		finishShare(true);
	}

	/**
	 * A null type gives the bare millisecond time; otherwise the time is appended, so "webpage" at
	 * 1234 ms becomes "webpage1234".
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void showErrorDialog(int messageId, int titleId) {
		BaseDialog dialog = new WuyaDialogBuilder(fragment.getActivity()).setMessage(messageId).setTitle(titleId)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishShare();
					}
				}).getDialog();
		// Dismissing through OK does not fire the cancel listener, so finishShare runs once on
		// either path.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finishShare();
			}
		});
		dialog.show();
	}

	@Override
	public boolean isEnable() {
		// Asks the SDK again on each call instead of using the cached installed flag.
		return wxApi.a();
	}
}

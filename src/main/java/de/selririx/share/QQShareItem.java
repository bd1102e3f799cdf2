/*
 * Shares to QQ friends through the Tencent SDK. share() packs the fragment's title, link,
 * description, local image path and app name into a Bundle and starts a new thread whose ShareTask
 * hands it to qqShare along with a ShareListener. The listener maps complete, cancel and error to
 * finishShare, which first calls qqShare.a() and then the base dismiss; only complete passes a
 * single true.
 */
package de.selririx.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.open.c.k;
import com.tencent.tauth.b;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.Toaster;

/**
 * qq 好友分享
 */

public class QQShareItem extends BaseShareItem {

    /**
     * Built in the constructor from the app context and c.a(appid, context).b(); ShareTask and
     * finishShare both use it.
     */
    com.tencent.connect.c.a_2 qqShare;

    public QQShareItem(ShareFragment fragment) {
        super(fragment);
        qqShare = new com.tencent.connect.c.a_2(AppContext.getContext(),
                c.a(BuildUtils.getTencent_appid(), AppContext.getContext()).b());
    }

    @Override
    public boolean isEnable() {
        // Same k.b check that ShareFragment uses to mark the QQ buttons, here given the app
        // context.
        return k.b(AppContext.getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void share(String ... shareUrls) {
        Bundle params = new Bundle();
        params.putString("title", fragment.getTitle());
        params.putString("targetUrl", fragment.getUri());
        params.putString("summary",
                fragment.getDesc());
        // For any non-zero shareType this is a cached copy of the launcher icon; for 0 it is the
        // caller's image path, which may be null.
        params.putString("imageLocalUrl", fragment.getShareImageFilePath());
        params.putString("appName",
                AppContext.getContext().getString(R.string.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", 0x00);
        shareToQq(params);
    }

    @Override
    public void finishShare(boolean ... success) {
        qqShare.a();
        super.finishShare(success);
    }

    /**
     * The SDK call runs on a new worker thread. Its results come back through ShareListener.
     */
    private void shareToQq(final Bundle params) {
        new Thread(new ShareTask(this, params)).start();
    }

    static class ShareTask implements Runnable {
        @Override
        public void run()
        {
            // getActivity() is read when the thread runs, not when share() was called, so it
            // reflects the fragment's state at that later moment.
            item.qqShare.a(item.fragment.getActivity(), bundle, new ShareListener(this));
        }

        final QQShareItem item;
        final Bundle bundle;


        ShareTask(QQShareItem item, Bundle bundle)
        {
            this.item = item;
            this.bundle = bundle;
        }
    }

    static class ShareListener implements b {

        @Override
        public void onCancel()
        {
            // An empty array is not a single true, so the base class treats it as no success.
            task.item.finishShare(new boolean[0]);
        }

        @Override
        public void onComplete(Object response)
        {
            task.item.finishShare(new boolean[] {
                true
            });
        }

        @Override
        public void onError(d uiError)
        {
            // The text is the error's field a, a colon, then field b; new Handler() binds to the
            // looper of the thread that calls onError, so the toast runs on that thread.
            String msg = (new StringBuilder()).append(uiError.a).append(":").append(uiError.b).toString();
            (new Handler()).post(new ErrorToastRunnable(this,  msg));
            task.item.finishShare(new boolean[0]);
        }

        final ShareTask task;


        ShareListener(ShareTask task)
        {
            this.task = task;
        }
    }

    static class ErrorToastRunnable implements Runnable {

        final String message;

        ErrorToastRunnable(ShareListener listener, String message)
        {
            this.message = message;
        }

        @Override
        public void run()
        {
            Toaster.show(AppContext.getContext(), message);
        }
    }
}

/*
 * Shares to Qzone through the Tencent SDK, in the same shape as the QQ friend item: share() builds
 * a Bundle with title, description, link and a one-entry image list, and a ShareTask on a new
 * thread passes it to qzoneShare.a with a ShareListener. Each listener outcome calls finishShare,
 * which runs qzoneShare.a() before the base dismiss; only onComplete reports success.
 */
package de.selririx.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.c.b;
import com.tencent.open.c.k;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

import de.selririx.AppContext;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.Toaster;

import java.util.ArrayList;

/**
 * 分享到qq空间
 */

public class QzoneShareItem extends BaseShareItem {
    /**
     * Created per item in the constructor from the app context and c.a(appid, context).b().
     */
    b qzoneShare;

    public QzoneShareItem(ShareFragment fragment) {
        super(fragment);
        qzoneShare = new b(AppContext.getContext(),
                c.a(BuildUtils.getTencent_appid(), AppContext.getContext()).b());
    }

    @Override
    public boolean isEnable() {
        return k.b(AppContext.getContext());
    }

    @Override
    public void share(String ... shareUrls) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", fragment.getTitle());
        params.putString("summary",
                fragment.getDesc());
        params.putString("targetUrl", fragment.getUri());
        // The image goes in as a list under imageUrl holding just the path from
        // getShareImageFilePath, which can be null when shareType is 0.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(fragment.getShareImageFilePath());
        params.putStringArrayList("imageUrl", arrayList);
        shareToQzone(params);
    }

    @Override
    public void finishShare(boolean ... success) {
        qzoneShare.a();
        super.finishShare(success);
    }

    private void shareToQzone(final Bundle params) {
        new Thread(new ShareTask(this, params)).start();
    }

    static class ShareTask
        implements Runnable
    {
        @Override
        public void run()
        {
            // No join on the thread: share() returns at once and the outcome arrives only through
            // the listener.
            item.qzoneShare.a(item.fragment.getActivity(), bundle, new ShareListener(this));
        }

        final QzoneShareItem item;
        final Bundle bundle;

        ShareTask(QzoneShareItem item, Bundle bundle)
        {
            this.item = item;
            this.bundle = bundle;
        }
    }

    static class ShareListener
        implements com.tencent.tauth.b
    {
        @Override
        public void onCancel()
        {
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
            // Error text is field a, a colon, then field b; posting to the main looper puts the
            // toast on the UI thread whatever thread the SDK calls back on.
            String message = (new StringBuilder()).append(uiError.a).append(":").append(uiError.b).toString();
            (new Handler(Looper.getMainLooper())).post(new ErrorToastRunnable(this, message));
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

package de.selririx.share;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.c.k;
import com.tencent.tauth.c;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.BuildUtils;

/**
 * qq 好友分享
 */

public class QQShareItem extends BaseShareItem {

    com.tencent.connect.c.a_2 qqShare;

    /**
     * Built once per item. selectShareItem creates a new QQShareItem for each share, so each share
     * gets its own SDK object.
     */
    public QQShareItem(ShareFragment fragment) {
        super(fragment);
        qqShare = new com.tencent.connect.c.a_2(AppContext.getContext(),
                c.a(BuildUtils.getTencent_appid(), AppContext.getContext()).b());
    }

    @Override
    public boolean isEnable() {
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
        // For shareType 0 this is the caller's image path and may be null.
        params.putString("imageLocalUrl", fragment.getShareImageFilePath());
        params.putString("appName",
                AppContext.getContext().getString(R.string.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", 0x00);
        shareToQq(params);
    }

    /**
     * Calls qqShare.a() before the common finish. Complete, cancel and error all end here.
     */
    @Override
    public void finishShare(boolean ... success) {
        qqShare.a();
        super.finishShare(success);
    }

    /**
     * The SDK call runs on a new worker thread. Its results come back through QQShareItem$1$1.
     */
    private void shareToQq(final Bundle params) {
        new Thread(new QQShareItem$1(this, params)).start();
    }
}

package de.selririx.share;

import android.os.Bundle;

import com.tencent.connect.c.b;
import com.tencent.open.c.k;
import com.tencent.tauth.c;

import de.selririx.AppContext;
import de.selririx.utils.BuildUtils;

import java.util.ArrayList;

/**
 * 分享到qq空间
 */

public class QzoneShareItem extends BaseShareItem {
    b qzoneShare;

    /**
     * Created fresh for each share by selectShareItem.
     */
    public QzoneShareItem(ShareFragment fragment) {
        super(fragment);
        qzoneShare = new b(AppContext.getContext(),
                c.a(BuildUtils.getTencent_appid(), AppContext.getContext()).b());
    }

    @Override
    public boolean isEnable() {
        return k.b(AppContext.getContext());
    }

    /**
     * Qzone takes the image as a one-element list under imageUrl. The QQ item uses a single
     * imageLocalUrl string instead.
     */
    @Override
    public void share(String ... shareUrls) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", fragment.getTitle());
        params.putString("summary",
                fragment.getDesc());
        params.putString("targetUrl", fragment.getUri());
        ArrayList<String> arrayList = new ArrayList<String>();
        // The list may hold null when shareType is 0 and no image path was passed.
        arrayList.add(fragment.getShareImageFilePath());
        params.putStringArrayList("imageUrl", arrayList);
        shareToQzone(params);
    }

    /**
     * Runs qzoneShare.a() before the common finish on every outcome.
     */
    @Override
    public void finishShare(boolean ... success) {
        qzoneShare.a();
        super.finishShare(success);
    }

    private void shareToQzone(final Bundle params) {
        new Thread(new QzoneShareItem$1(this, params)).start();
    }
}

package de.selririx.share;

import android.os.Bundle;

/**
 * Runs on the worker thread from shareToQq and hands the host activity, bundle and listener to the
 * SDK.
 */
class QQShareItem$1 implements Runnable {
    @Override
    public void run()
    {
        item.qqShare.a(item.fragment.getActivity(), bundle, new QQShareItem$1$1(this));
    }

    final QQShareItem item;
    final Bundle bundle;


    QQShareItem$1(QQShareItem item, Bundle bundle)
    {
        this.item = item;
        this.bundle = bundle;
    }
}

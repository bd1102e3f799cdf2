package de.selririx.share;

import android.os.Bundle;

/**
 * Body of the worker thread started by shareToQzone. It passes the host activity and params to the
 * SDK.
 */
class QzoneShareItem$1
    implements Runnable
{
    @Override
    public void run()
    {
        item.qzoneShare.a(item.fragment.getActivity(), bundle, new QzoneShareItem$1$1(this));
    }

    final QzoneShareItem item;
    final Bundle bundle;

    QzoneShareItem$1(QzoneShareItem item, Bundle bundle)
    {
        this.item = item;
        this.bundle = bundle;
    }
}

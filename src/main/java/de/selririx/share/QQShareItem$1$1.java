package de.selririx.share;

import android.os.Handler;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

/**
 * Listener for the QQ send. Every outcome ends the share, and only onComplete reports success.
 */
class QQShareItem$1$1 implements b {

    @Override
    public void onCancel()
    {
        // An empty array counts as not successful in finishShare.
        task.item.finishShare(new boolean[0]);
    }

    @Override
    public void onComplete(Object obj)
    {
        task.item.finishShare(new boolean[] {
            true
        });
    }

    @Override
    public void onError(d uiError)
    {
        // Error text joins the two error fields with a colon, as "a:b".
        String msg = (new StringBuilder()).append(uiError.a).append(":").append(uiError.b).toString();
        (new Handler()).post(new QQShareItem$1$1$1(this,  msg));
        task.item.finishShare(new boolean[0]);
    }

    final QQShareItem$1 task;


    QQShareItem$1$1(QQShareItem$1 task)
    {
        this.task = task;
    }
}

package de.selririx.share;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

/**
 * Listener for the Qzone send. Only onComplete reports success, and every outcome closes the
 * dialog and activity.
 */
class QzoneShareItem$1$1
    implements b
{
    @Override
    public void onCancel()
    {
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
        String message = (new StringBuilder()).append(uiError.a).append(":").append(uiError.b).toString();
        (new Handler(Looper.getMainLooper())).post(new QzoneShareItem$1$1$1(this, message));
        task.item.finishShare(new boolean[0]);
    }

    final QzoneShareItem$1 task;

    QzoneShareItem$1$1(QzoneShareItem$1 task)
    {
        this.task = task;
    }
}

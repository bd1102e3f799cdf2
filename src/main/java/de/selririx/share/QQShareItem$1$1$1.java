package de.selririx.share;

import de.selririx.AppContext;
import de.selririx.utils.Toaster;

/**
 * Shows the error text built in onError. It is posted through a Handler rather than run inline.
 */
class QQShareItem$1$1$1 implements Runnable {

    final String message;

    QQShareItem$1$1$1(QQShareItem$1$1 listener, String s)
    {
        message = s;
    }

    @Override
    public void run()
    {
        Toaster.show(AppContext.getContext(), message);
    }
}

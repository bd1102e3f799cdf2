package de.selririx.share;

import de.selririx.AppContext;
import de.selririx.utils.Toaster;

/**
 * Shows the Qzone error text on the main thread.
 */
class QzoneShareItem$1$1$1 implements Runnable {

    final String message;

    QzoneShareItem$1$1$1(QzoneShareItem$1$1 listener, String s)
    {
        message = s;
    }

    @Override
    public void run()
    {
        Toaster.show(AppContext.getContext(), message);
    }
}

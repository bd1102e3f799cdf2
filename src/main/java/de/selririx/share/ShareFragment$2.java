package de.selririx.share;

import android.content.DialogInterface;

/**
 * Cancelling the share dialog dismisses it and also finishes the host activity.
 */
class ShareFragment$2
    implements DialogInterface.OnCancelListener
{

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        fragment.dismissAndFinish();
    }

    final ShareFragment fragment;

    ShareFragment$2(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}

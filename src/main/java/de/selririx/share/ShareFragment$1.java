package de.selririx.share;

/**
 * Finishes the host activity only if the fragment is still attached. dismissAndFinish posts this
 * after dismissing the dialog.
 */
class ShareFragment$1
    implements Runnable
{

    @Override
    public void run()
    {
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().finish();
        }
    }

    final ShareFragment fragment;

    ShareFragment$1(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }
}

package de.selririx.fragment;

import de.selririx.utils.LoadingDialogFragment;

/**
 * Removes the loading dialog that onStart showed under UpdatePasswordFragment.TAG.
 */
class UpdatePasswordFragment$7$1 implements Runnable {
    final UpdatePasswordFragment$7 owner;

    UpdatePasswordFragment$7$1(UpdatePasswordFragment$7 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoadingDialogFragment.dismissByTag(owner.fragment.getFragmentManager(), UpdatePasswordFragment.TAG);
    }
}

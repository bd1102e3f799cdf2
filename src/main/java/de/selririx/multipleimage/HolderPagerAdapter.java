/*
 * Supplies a two-page pager whose page 0 is the image picker and page 1 the preview. Both pages
 * are created on first request and stored on the owning holder fragment, so the holder reaches
 * them through its own fields. Each page is registered with the holder as its pick listener. The
 * picker receives the holder's own arguments, while the preview gets a new bundle carrying the
 * holder's for-result flag and start page 0. Each page calls back into the holder to move forward
 * or back.
 */
package de.selririx.multipleimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.selririx.fragment.base.WyFragment;
import de.selririx.widget.photoview.GestureMultipleImagePreviewFragment;

class HolderPagerAdapter extends FragmentPagerAdapter {

    final MultipleImagePickHolderFragment fragment;
    public HolderPagerAdapter(MultipleImagePickHolderFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position other than 0 or 1, which the pager does not ask for with a
        // count of two.
        WyFragment wyFragment = null;
        switch (position)
        {
            case 0:
                // Reuses the instance already on the holder, so repeated calls for one position
                // return the same page and the holder's fields match what the pager shows.
                if(fragment.pickFragment == null) {
                    fragment.pickFragment = new PickPage();
                    fragment.pickFragment.setOnImagePickLinsener(fragment);
                    if (fragment.getArguments() != null)
                        fragment.pickFragment.setArguments(fragment.getArguments());
                }
                wyFragment = fragment.pickFragment;
                break;
            case 1:
                if(fragment.previewFragment == null) {
                    fragment.previewFragment = new PreviewPage();
                    fragment.previewFragment.setOnImagePickLinsener(fragment);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("extra_forresult", fragment.forResult);
                    bundle.putBoolean("isMide", true);
                    bundle.putBoolean("local_photo", true);
                    bundle.putInt("goto_page", 0);
                    fragment.previewFragment.setArguments(bundle);
                }
                wyFragment = fragment.previewFragment;
                break;
        }
        return wyFragment;
    }

    @Override
    public int getCount() {
        // Fixed at two; the holder's goToNextPage reads this to stop at the preview page.
        return 2;
    }

    /** The picker page; a named class, so that the fragment manager can rebuild it. */
    public static class PickPage extends MultipleImagePickFragment {
        /**
         * Confirming a selection advances to the preview; the cast holds because the adapter is
         * built on the holder's child fragment manager.
         */
        @Override
        protected void onSelectionConfirmed() {
            ((MultipleImagePickHolderFragment) getParentFragment()).goToNextPage();
        }
    }

    /** The preview page, named for the same reason. */
    public static class PreviewPage extends GestureMultipleImagePreviewFragment {
        /**
         * Removing the current preview page steps back to the picker.
         */
        @Override
        protected void removeCurrentPage() {
            ((MultipleImagePickHolderFragment) getParentFragment()).goToPreviousPage();
        }
    }
}

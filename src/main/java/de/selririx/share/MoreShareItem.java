/*
 * Shares through the Android system chooser: it builds a plain-text ACTION_SEND intent from the
 * fragment's title, description and link, opens the chooser, then ends the share.
 */
package de.selririx.share;

import android.content.Intent;

import de.selririx.AppContext;
import de.selririx.R;

/**
 * 系统分享item
 */

public class MoreShareItem extends BaseShareItem {
    public MoreShareItem(ShareFragment fragment) {
        super(fragment);
    }

    @Override
    public void share(String ... shareUrls) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getTitle());
            // Description, then " >>", then the link: "hi" and "u" give "hi >>u".
            intent.putExtra(Intent.EXTRA_TEXT,
                    fragment.getDesc() + " >>" + fragment.getUri());
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.getActivity().startActivity(
                    Intent.createChooser(intent,
                            AppContext.getContext().getString(R.string.share_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the chooser starts or after a caught exception, so the dialog closes
        // either way.
        finishShare();
    }
}

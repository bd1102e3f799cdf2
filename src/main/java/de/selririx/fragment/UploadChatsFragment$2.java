package de.selririx.fragment;

import android.text.TextUtils;
import android.view.View;

import de.selririx.api.request.SimpleRequest;

class UploadChatsFragment$2 implements View.OnClickListener {
    final UploadChatsFragment fragment;

    UploadChatsFragment$2(UploadChatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The request is sent only when both id and type are non-empty; otherwise the click is
        // silently ignored.
        if (!TextUtils.isEmpty(fragment.userId) && !TextUtils.isEmpty(fragment.reportType)) {
            SimpleRequest request = new UploadChatsFragment$2$2(this, fragment.getActivity(), fragment.getLoaderManager(), new UploadChatsFragment$2$1(this));
            request.getParams().put("user", fragment.userId);
            request.getParams().put("type", fragment.reportType);
            // Params must be put before restartLoader so they go out with the request.
            request.restartLoader();
        }
    }
}

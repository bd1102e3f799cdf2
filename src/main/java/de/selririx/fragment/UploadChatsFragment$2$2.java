package de.selririx.fragment;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.SimpleRequest;

/**
 * POSTs to "report/user". The click handler sets its params after construction and before
 * restartLoader.
 */
class UploadChatsFragment$2$2 extends SimpleRequest {
    final UploadChatsFragment$2 owner;

    UploadChatsFragment$2$2(UploadChatsFragment$2 owner, Context context, LoaderManager loaderManager, AbstractApiCallbacks callbacks) {
        super(context, loaderManager, callbacks);
        this.owner = owner;
    }

    @Override
    protected String getPath() {
        return "report/user";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }
}

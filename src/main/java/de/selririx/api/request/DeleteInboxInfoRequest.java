/*
 * Deletes a chat session by POST. The normalSession flag chooses between the normal and the aloha
 * delete endpoint, and the result is read from meta.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.model.Meta;

public class DeleteInboxInfoRequest extends AbstractRequest<Meta> {

    @Override
    public Meta parseResponse(ApiResponse<Meta> response) {
        return parseMeta(response);
    }

    /**
     * True by default, so the normal endpoint is used unless setChatOrAlohi(false) is called.
     */
    private boolean normalSession = true;

    public DeleteInboxInfoRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<Meta> callbacks) {
        super(context, loaderManager, R.id.loader_id_delete_inbox, callbacks);
    }

    public boolean isChatOrAlohi() {
        return normalSession;
    }

    public void setChatOrAlohi(boolean isChat) {
        normalSession = isChat;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * Where we set our URL
     */
    @Override
    protected String getPath() {
        // Read when getRequest builds the request, so the flag must be set before deleteSession
        // for the right endpoint to be used.
        return isChatOrAlohi() ? "chat/session/delete/normal" : "chat/session/delete/aloha";
    }

    public Meta parseMeta(ApiResponse<Meta> response) {
        return response.getValue("meta", Meta.class);
    }

    public void deleteSession(String session) {
        // The session param is added only for the normal endpoint; in the aloha case the request
        // goes out with whatever params are already present.
        if (isChatOrAlohi()) {
            RequestParams params = getParams();
            params.addParam("session", session);
        }
        super.restartLoader();
    }

}

/*
 * Base for user block actions, sent as POST with the path left to subclasses and the result read
 * from the meta field. The generic restart is disabled, so loadBlock is the only way to start the
 * loader.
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

public abstract class BlockRequest extends AbstractRequest<Meta> {
    @Override
    public Meta parseResponse(ApiResponse<Meta> response) {
        return parseMeta(response);
    }

    public BlockRequest(Context context, LoaderManager loaderManager,
                        AbstractApiCallbacks<Meta> callbacks) {
        super(context, loaderManager, R.id.loader_id_block_user, callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public Meta parseMeta(ApiResponse<Meta> response) {
        return response.getValue("meta", Meta.class);
    }

    @Override
    @Deprecated
    public void restartLoader() {

    }

    public void loadBlock(String userId) {
        RequestParams params = getParams();
        params.addParam("user", userId);
        // Calls the base restartLoader directly, because this class's own override does nothing.
        super.restartLoader();
    }
}

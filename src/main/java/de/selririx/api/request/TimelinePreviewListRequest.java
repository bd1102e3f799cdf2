/*
 * Posts batches of user ids to the preview endpoint and stream-parses the JSON reply into a
 * response that holds FloatPostInfo items. The caller hands over a mutable id list through
 * setUserList. Each execute takes at most twenty ids from the front of that list into the "users"
 * parameter, so repeated executes page through the list. The streaming parser walks the root
 * object, descends into "userPreviews" and collects the entries of its "list" array, skipping
 * other fields.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.model.BaseResponse;
import de.selririx.model.FloatPostInfo;
import de.selririx.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class TimelinePreviewListRequest extends AbstractStreamingRequest<BaseResponse<FloatPostInfo>> {

    public TimelinePreviewListRequest(Context context, LoaderManager loaderManager, int loaderId, AbstractApiCallbacks<BaseResponse<FloatPostInfo>> callbacks) {
        super(context, loaderManager, loaderId, callbacks);
    }

    /**
     * This list is consumed: joinUserIds removes ids from it, so the caller's list shrinks after
     * each execute that sends ids.
     */
    private List<String> userList;

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getPath() {
        return "entity/user/preview";
    }

    @Override
    public void execute() {
        // With no ids left, the request is sent only when cached reading is enabled; otherwise
        // execute does nothing.
        if(CollectionUtils.isEmpty(userList)) {
            if (isReadCache()) {
                super.execute();
            }
        } else {
            String ids = joinUserIds();
            getParams().addParam("users", ids);
            super.execute();
        }
    }

    /**
     * Removes up to 20 ids from the user list and joins them with commas.
     */
    private String joinUserIds() {
        // Caps the batch at twenty. For example, 45 ids give batches of 20, 20 and 5 over three
        // executes.
        int userCount = userList.size() > 20 ? 20 : userList.size();
        StringBuffer userIds = new StringBuffer();
        for(int i = 0; i < userCount; i++) {
            // Index 0 is always removed, so ids leave in their original order.
            String userId = userList.remove(0);
            userIds.append(userId);
            // A comma goes only between ids, so three ids give "a,b,c" with no trailing comma.
            if(i < userCount - 1)
                userIds.append(",");
        }
        return userIds.toString();
    }

    @Override
    public void parseStream(String cacheKey, JsonParser parser, StreamingApiResponse<BaseResponse<FloatPostInfo>> response) throws IOException {
        // An existing success object is reused so parsed items land on it; otherwise a new one is
        // created and attached first.
        BaseResponse<FloatPostInfo> obj = response.getSuccessObject();
        if(obj == null) {
            obj = new BaseResponse<FloatPostInfo>();
            response.setSuccessObject(obj);
        }
        parseRoot(parser, obj);

    }

    private void parseRoot(JsonParser parser, BaseResponse<FloatPostInfo> obj) throws IOException {
        JsonToken token = parser.getCurrentToken();
        if(token != JsonToken.VALUE_NULL) {
            // Advances once before the loop so that the loop's own nextToken calls land on field
            // names; each field's value is then either handled or skipped, and END_OBJECT ends the
            // loop.
            parser.nextToken();
            do {
                token = parser.nextToken();
                if(token == JsonToken.END_OBJECT)
                    break;
                String fieldName = parser.getCurrentName();
                if(fieldName != null) {
                    if ("userPreviews".equals(fieldName)) {
                        parseUserPreviews(parser, obj);
                    } else {
                        parser.skipChildren();
                    }
                }

            } while(true);
        }
    }

    private void parseUserPreviews(JsonParser parser, BaseResponse<FloatPostInfo> obj) throws IOException {
        JsonToken token = parser.getCurrentToken();
        if(token != JsonToken.VALUE_NULL) {
            // Moves from the "userPreviews" field name onto the value's opening token, so the
            // loop's nextToken yields the inner field names.
            parser.nextToken();
            do {
                token = parser.nextToken();
                if(token == JsonToken.END_OBJECT)
                    break;
                String fieldName = parser.getCurrentName();
                if(fieldName != null) {
                    if("list".equals(fieldName)) {
                        List<FloatPostInfo> list = new ArrayList<FloatPostInfo>();
                        // Steps onto the array's opening token; each nextToken in the loop then
                        // positions on one element for FloatPostInfo.parse.
                        parser.nextToken();
                        while(parser.nextToken() != JsonToken.END_ARRAY) {
                            FloatPostInfo float_post = FloatPostInfo.parse(parser);
                            // Null parse results are dropped, so the item count can be lower than
                            // the array length.
                            if(float_post != null)
                                list.add(float_post);
                        }
                        // Replaces any items already on the response rather than appending to
                        // them.
                        obj.setItems(list);
                    } else {
                        parser.skipChildren();
                    }
                }
            } while(true);
        }
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }
}

/*
 * Requests a timeline list with GET and reads the streamed JSON reply into a BaseResponse of
 * FloatPostInfo items. parseStream fills the success object already on the response, or creates
 * and attaches one first. It then walks the body and, inside userPhotos, collects the list
 * entries, the nextCursor text and the hasNext flag. Every other field is skipped along with any
 * nested content.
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

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

/**
 * Streams a filtered timeline response: the items under userPhotos.list and that page's cursor.
 */
public class TimelineFilterListRequest extends AbstractStreamingRequest<BaseResponse<FloatPostInfo>> {
    public TimelineFilterListRequest(Context context, LoaderManager loaderManager, int loaderId,
                                     AbstractApiCallbacks<BaseResponse<FloatPostInfo>> apiCallbacks) {
        super(context, loaderManager, loaderId, apiCallbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    public void parseStream(
            String objectName, JsonParser reader, StreamingApiResponse<BaseResponse<FloatPostInfo>> response)
            throws IOException {
        // Reusing a success object that is already set means repeated calls fill the same object
        // instead of replacing it.
        BaseResponse<FloatPostInfo> successObject = response.getSuccessObject();
        if (null == successObject) {
            successObject = new BaseResponse<FloatPostInfo>();
            response.setSuccessObject(successObject);
        }
        parseResponseBody(reader, successObject);
    }

    private void parseResponseBody(JsonParser reader, BaseResponse<FloatPostInfo> response)
            throws IOException {
        if (reader.getCurrentToken() == JsonToken.VALUE_NULL) {
            return;
        }
        reader.nextToken();
        // The loop stops at the END_OBJECT that closes this level, because nested objects under
        // other names are consumed whole by skipChildren.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String jsonName = reader.getCurrentName();
            if (null == jsonName) {
                continue;
            }
            if ("userPhotos".equals(jsonName)) {
                parseUserPhotos(reader, response);
            } else {
                // On a field-name token skipChildren does nothing. The next loop step lands on
                // that field's value, which reports the same current name, and skipChildren then
                // consumes it if it is an object or array.
                reader.skipChildren();
            }
        }
    }

    private void parseUserPhotos(JsonParser reader, BaseResponse<FloatPostInfo> response)
            throws IOException {
        if (reader.getCurrentToken() == JsonToken.VALUE_NULL) {
            return;
        }
        // The reader sits on the userPhotos field name. This step moves it onto the object's
        // START_OBJECT so the loop begins at the first inner field.
        reader.nextToken();
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String jsonName = reader.getCurrentName();
            if (null == jsonName) {
                continue;
            }
            if ("list".equals(jsonName)) {
                // A fresh list replaces any earlier items. An empty array gives an empty list, and
                // entries for which FloatPostInfo.parse returns null are dropped.
                List<FloatPostInfo> list = new ArrayList<FloatPostInfo>();
                // This moves onto START_ARRAY, so each loop step then lands on an element's first
                // token for FloatPostInfo.parse.
                reader.nextToken();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    FloatPostInfo model = FloatPostInfo.parse(reader);
                    if (null != model) {
                        list.add(model);
                    }
                }
                response.setItems(list);
            } else if ("nextCursor".equals(jsonName)) {
                // This steps from the field name onto its value before reading it.
                reader.nextToken();
                response.setNextCursor(reader.getText());
            } else if ("hasNext".equals(jsonName)) {
                reader.nextToken();
                response.setIsHasNext(reader.getBooleanValue());
            } else {
                reader.skipChildren();
            }
        }
    }
}

/*
 * Posts a comment on a photo and streams back the created comment. postComment fills the photo and
 * content params, adds reply only for a non-empty reply id, and restarts the loader. parseStream
 * then reads the comment field of the response object into a CommentInfo and stores it as the
 * success object. That object is null when the field is missing or null.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.RequestParams;
import de.selririx.api.StreamingApiResponse;
import de.selririx.model.CommentInfo;
import java.io.IOException;

public class CommentPhotoRequest extends AbstractStreamingRequest<CommentInfo> {

    public CommentPhotoRequest(Context context, LoaderManager loaderManager,
                               AbstractApiCallbacks<CommentInfo> callbacks) {
        super(context, loaderManager, R.id.loader_id_comment_photo, callbacks);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getPath() {
        return "comment/v2";
    }

    public void postComment(String pid, String comment, String replyId) {
        RequestParams params = getParams();
        params.addParam("photo", pid);
        params.addParam("content", comment);
        // TextUtils.isEmpty treats both null and an empty string as absent, so a top-level comment
        // is sent with no reply param.
        if (!TextUtils.isEmpty(replyId)) {
            params.addParam("reply", replyId);
        }
        super.restartLoader();
    }

    @Override
    public void parseStream(String jsonName, JsonParser jp,
                            StreamingApiResponse<CommentInfo> successResponse)
            throws IOException {
        CommentInfo comment = parseComment(jp);
        // Stored even when parseComment returns null, which replaces any earlier success object.
        successResponse.setSuccessObject(comment);

    }

    private CommentInfo parseComment(JsonParser jp) throws IOException {
        CommentInfo commentInfo = null;
        // A JSON null returns null at once; otherwise one token is consumed before the field loop.
        if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
            jp.nextToken();
            String fieldName;
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                fieldName = jp.getCurrentName();
                if (fieldName != null) {
                    // Only a non-null comment field is parsed; other fields are skipped whole so
                    // nested objects cannot end the loop at the wrong END_OBJECT.
                    if ("comment".equals(fieldName)
                            && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        jp.nextToken();
                        commentInfo = CommentInfo.fromParser(jp);
                    } else {
                        jp.skipChildren();
                    }
                }
            }
        }
        return commentInfo;
    }
}

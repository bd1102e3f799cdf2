/*
 * Loads a page of a user's photos with GET and builds a BaseResponse that holds PhotoInfo items
 * plus paging state. parsePhotoList walks data.photos in the JSON tree and copies hasNext and
 * nextCursor when they are present. It converts each "list" entry and passes it through
 * filterPhoto, which subclasses can override to change or drop photos. The result is stored as the
 * response's success object and returned from there.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.selririx.AppContext;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.model.BaseResponse;
import de.selririx.model.PhotoInfo;
import de.selririx.service.CustomObjectMapper;
import de.selririx.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoListRequest extends AbstractRequest {

    public UserPhotoListRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<BaseResponse<PhotoInfo>> callbacks) {
        super(context, loaderManager, ViewUtils.generateViewId(), callbacks);
    }

    @Override
    public Object parseResponse(ApiResponse apiResponse) {
        return parsePhotoList(apiResponse);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        return "photo/author";
    }

    public BaseResponse<PhotoInfo> parsePhotoList(ApiResponse<BaseResponse<PhotoInfo>> response) {
        ObjectMapper mapper= CustomObjectMapper.getInstance(AppContext.getContext());
        BaseResponse<PhotoInfo> baseResponse=new BaseResponse<PhotoInfo>();
        JsonNode listNode = null;

        try {
            JsonNode rootNode = response.getRootNode();
            JsonNode photos = rootNode.get("data");
            photos=photos.get("photos");
            // Converts the photos subtree to a JsonNode through the custom mapper that is shared
            // for the app context.
            JsonNode photo = mapper.treeToValue(photos,JsonNode.class);
            listNode = photo.get("list");
            // Both paging fields are optional; when one is absent, the response keeps its default
            // value for it.
            if(photo.has("hasNext")) {
                boolean isHasNext = photo.get("hasNext").asBoolean();
                baseResponse.setIsHasNext(isHasNext);
            }
            if(photo.has("nextCursor")) {
                // The cursor is read as text, so a numeric cursor such as 42 becomes "42".
                String nextCursor = photo.get("nextCursor").asText();
                baseResponse.setNextCursor(nextCursor);
            }
        } catch (JsonProcessingException e) {
            // After a conversion error, listNode can still be null, which leads to an empty item
            // list below.
            e.printStackTrace();
        }

        List<PhotoInfo> infoList = new ArrayList<PhotoInfo>();
        // A missing list, or one that is not an array, gives an empty but non-null item list.
        if (listNode != null && listNode.isArray()) {
            for (JsonNode aListNode : listNode) {
                PhotoInfo info = PhotoInfo.fromJsonNode(aListNode);
                if (info != null) {
                    // A null result from filterPhoto drops the photo.
                    info = filterPhoto(info);
                    if (info != null) {
                        infoList.add(info);
                    }
                }
            }
        }
        baseResponse.setItems(infoList);
        response.setSuccessObject(baseResponse);

        return response.getSuccessObject();
    }

    /**
     * Returns the photo unchanged by default. Subclasses can override it to transform a photo or
     * return null to exclude it.
     */
    public PhotoInfo filterPhoto(PhotoInfo photo) {
        return photo;
    }


    public void loadPhotos(String uid, int count) {
        // An empty or null uid leaves the "user" parameter out entirely.
        if(!TextUtils.isEmpty(uid)) {
            getParams().addParam("user", uid);
        }
        // The count goes as a decimal string; for example, 30 becomes "30".
        getParams().addParam("count", "" + count);
        super.restartLoader();
    }
}

/*
 * Loads pages of photos with a GET on photo/author, using the owning BaseListFragment for paging
 * state and the cache file name. Callers set three flags before a load, and these shape both the
 * request and the result. clearOnAdd lowers the page size. needAddPhoto together with clearOnAdd
 * makes parsePhotos insert an add-photo cell into the parsed list. Items, next cursor and hasNext
 * are read from the object under the reply's photos field.
 */
package de.selririx.api.request;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class ProfilePhotoRequest extends
		AbstractStreamingRequest<BaseResponse<PhotoInfo>> {

	/**
	 * request with loader.
	 */
	private BaseListFragment<PhotoInfo> fragment;
	/**
	 * Built lazily by getCacheFile once the fragment reports a cache filename.
	 */
	private File cacheFile;
	/**
	 * With needAddPhoto the first page (clearOnAdd) holds the add-photo cell, first when
	 * behindAddPhoto (the photos behind it), else last.
	 */
	private boolean needAddPhoto;
	/**
	 * Also lowers the requested page size from 18 to 17, whether or not needAddPhoto is set.
	 */
	private boolean clearOnAdd;
	private boolean behindAddPhoto;

	public ProfilePhotoRequest(BaseListFragment<PhotoInfo> fragment,
			int loaderId, AbstractApiCallbacks<BaseResponse<PhotoInfo>> callback) {
		super(fragment.getActivity(), fragment.getLoaderManager(), loaderId,
				callback);
		this.fragment = fragment;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public File getCacheFile() {
		if (cacheFile == null) {
			if (fragment != null
					&& !TextUtils.isEmpty(fragment.getCacheFilename())) {
				cacheFile = new File(getContext().getCacheDir(),
						fragment.getCacheFilename());
			}
		}
		return cacheFile;
	}

	private static final String CURSOR_KEY = "cursor";
	private static final String COUNT_KEY = "count";
	private static final String LIST_KEY = "list";
	

	@Override
	protected String getPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(getPathPrefix()).append(getCountParam()).append(getNextCursorIdString());
		return sb.toString();
	}

	protected String getCountParam() {
		// One fewer photo is requested on the page that may carry the add-photo cell. clearOnAdd
		// true gives ?count=17, and false gives ?count=18.
		int count = clearOnAdd?17:18;
		return String.format("?%s=%s", COUNT_KEY, count);
	}
	
	protected String getPathPrefix(){
		return "photo/author";
	}

	/**
	 * Appends &cursor= and the next cursor whenever the paging state reports hasNext; otherwise
	 * returns an empty string.
	 */
	public String getNextCursorIdString() {
		String nextCursor = (fragment != null
				&& fragment.getPagingState() != null && fragment.getPagingState().isHasNext()) ? String
				.format("&%s=%s", CURSOR_KEY, fragment.getPagingState()
						.getNextCursor()) : "";
		return nextCursor;
	}

	@Override
	public void parseStream(String currentName, JsonParser jp,
			StreamingApiResponse<BaseResponse<PhotoInfo>> response)
			throws IOException {
		BaseResponse<PhotoInfo> theResponse = response.getSuccessObject();
		if (theResponse == null) {
			theResponse = new BaseResponse<PhotoInfo>();
			response.setSuccessObject(theResponse);
		}
		parseRoot(jp, theResponse);
	}

	private void parseRoot(JsonParser jp, BaseResponse<PhotoInfo> response)
			throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		jp.nextToken();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}

			if ("photos".equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
				jp.nextToken();
				parsePhotos(jp, response);
			} else {
				jp.skipChildren();
			}
		}
	}

	private void parsePhotos(JsonParser jp, BaseResponse<PhotoInfo> response)
			throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}

			if (LIST_KEY.equals(fieldName)) {
				jp.nextToken();
				List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					PhotoInfo info = PhotoInfo.parse(jp);
					// Null results from PhotoInfo.parse are dropped, so the insert index below
					// counts real photos only.
					if(info!=null){
					  photos.add(info);
					}
					
				}
				// With three parsed photos, the add cell goes to index 0 when behindAddPhoto is
				// set, putting the photos behind it. Otherwise it goes to index 3, the end. If
				// either needAddPhoto or clearOnAdd is false, no cell is added.
				if (needAddPhoto && clearOnAdd) {
					PhotoInfo add = new PhotoInfo();
					add.setAddImagePath();
					photos.add(behindAddPhoto ? 0 : photos.size(), add);
				}
				response.setItems(photos);
			} else if ("nextCursor".equals(fieldName)) {
				// A null nextCursor leaves the response's cursor unchanged.
				if (jp.nextToken() != JsonToken.VALUE_NULL) {
					response.setNextCursor(jp.getText());
				}
			} else if ("hasNext".equals(fieldName)) {
				jp.nextToken();
				response.setIsHasNext(jp.getBooleanValue());
			} else {
				jp.skipChildren();
			}
		}
	}


	public boolean isNeedAddPhoto() {
		return needAddPhoto;
	}

	public void setNeedAddPhoto(boolean needAddPhoto) {
		this.needAddPhoto = needAddPhoto;
	}

	public boolean isBehindAddPhoto() {
		return behindAddPhoto;
	}

	public void setBehindAddPhoto(boolean behindAddPhoto) {
		this.behindAddPhoto = behindAddPhoto;
	}

	public boolean isClearOnAdd() {
		return clearOnAdd;
	}

	public void setClearOnAdd(boolean clearOnAdd) {
		this.clearOnAdd = clearOnAdd;
	}

}

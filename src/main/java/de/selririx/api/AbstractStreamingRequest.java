package de.selririx.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.request.AbstractRequest;
import de.selririx.model.BaseResponse;
import de.selririx.model.PagingState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Request whose body is consumed incrementally through parseStream instead of parseResponse.
 */
public abstract class AbstractStreamingRequest <T> extends AbstractRequest<T>{
	
	protected boolean streaming = false;

	/**
	 * Set by loadFromCache-style callers for a load that is no refresh. Whether a load reads the
	 * cache file is setReadCache's choice alone, so a next page still comes from the network.
	 */
	protected boolean fromCache = false;

	/**
	 * False for a first page or a new search, true while more pages are appended.
	 */
	protected boolean loadMore = false;
	
	public AbstractStreamingRequest(Context context, LoaderManager loaderManager, int loaderId,
			AbstractApiCallbacks<T> callbacks) {
		super(context, loaderManager, loaderId, callbacks);
		constructed = true;
	}

	private boolean constructed;

	/**
	 * Called with the parser on the top-level "data" field. Requests read their data here (a few
	 * name the hook processResponse).
	 */
	public void parseStream(String fieldName, JsonParser jp, StreamingApiResponse<T> response) throws IOException {
		processResponse(fieldName, jp, response);
	}

	public void processResponse(String fieldName, JsonParser jp, StreamingApiResponse<T> response) {
	}

	/**
	 * From the constructor this only registers the loader; called later it starts a load from the
	 * cache (setReadCache) or the network.
	 */
	@Override
	public void initLoader() {
		if (!constructed) {
			super.initLoader();
			return;
		}
		restartLoader();
	}

	/**
	 * "&cursor=<next cursor>" while the paging state has one, else "".
	 */
	protected static String cursorParam(PagingState state) {
		return state != null && !TextUtils.isEmpty(state.getNextCursor()) ? "&cursor=" + state.getNextCursor() : "";
	}

	/**
	 * A file of that name in the cache dir; null for an empty name.
	 */
	protected File cacheFileOf(String filename) {
		return TextUtils.isEmpty(filename) ? null : new File(getContext().getCacheDir(), filename);
	}

	/**
	 * Reads one list item with the parser on its START_OBJECT.
	 */
	protected interface ItemParser<I> {
		I parse(JsonParser jp) throws IOException;
	}

	/**
	 * Reads data.<listKey> = {list:[...], hasNext, nextCursor} into the response's BaseResponse,
	 * with the parser on the "data" field. Null items are dropped.
	 */
	protected static <I> void parsePage(JsonParser jp, String listKey, StreamingApiResponse<BaseResponse<I>> response,
			ItemParser<I> itemParser) throws IOException {
		BaseResponse<I> page = response.getSuccessObject();
		if (page == null) {
			page = new BaseResponse<I>();
			response.setSuccessObject(page);
		}
		if (jp.nextToken() != JsonToken.START_OBJECT) {
			return;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();
			if (listKey.equals(fieldName) && jp.getCurrentToken() == JsonToken.START_OBJECT) {
				while (jp.nextToken() != JsonToken.END_OBJECT) {
					String name = jp.getCurrentName();
					jp.nextToken();
					if ("list".equals(name) && jp.getCurrentToken() == JsonToken.START_ARRAY) {
						List<I> items = new ArrayList<I>();
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							I item = itemParser.parse(jp);
							if (item != null) {
								items.add(item);
							}
						}
						page.setItems(items);
					} else if ("hasNext".equals(name)) {
						page.setIsHasNext(jp.getValueAsBoolean());
					} else if ("nextCursor".equals(name)) {
						page.setNextCursor(jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getText());
					} else {
						jp.skipChildren();
					}
				}
			} else {
				jp.skipChildren();
			}
		}
	}
	/**
	 * Where a response is read from and written to; null means no cache.
	 */
	public File getCacheFile() {
		return null;
	}

	/**
	 * Runs on the loader thread once the body (cache or network) is parsed.
	 */
	public void onParseFinished(StreamingApiResponse<T> response) {
	}

	/**
	 * Runs on the loader thread when a network load does not end with an OK response.
	 */
	public void onRequestFailed(StreamingApiResponse<T> response) {
	}
	
	@Override
	protected ApiRequestLoaderCallbacks<T> createLoaderCallbacks() {
		return new StreamingApiRequestLoaderCallbacks<T>(context, this, callbacks);
	}

	public void onStreamStart(StreamingApiResponse<T> response){
	}
	
	public void onStreamEnd(StreamingApiResponse<T> response){
	}
	
	/**
	 * Returns null. The loader skips parseResponse for StreamingApiResponse, so results arrive
	 * through parseStream.
	 */
	@Override
	public T parseResponse(ApiResponse<T> response) {
		return null;
	}

	/**
	 * Null unless a subclass overrides it.
	 */
	public File getOutputFile() {
		return null;
	}
	
}

/*
 * Runs an API request in a loader and parses its JSON reply as a stream instead of a tree.
 * onCreateLoader signals the start to the callbacks, then returns a loader that either replays the
 * request's cache file or executes the request over HTTP. Both paths pass the bytes to
 * parseStream, which reads the top-level "meta" and "data" fields into a StreamingApiResponse and
 * hands "data" to the request's own parser. When a cache file is set, network replies are also
 * read through InputStreamWrapper together with that file.
 */
package de.selririx.api;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.Loader;

import ch.boye.httpclientandroidlib.HttpResponse;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.request.AbstractRequest;
import de.selririx.loader.ImmediateAsyncTaskLoaderAsyncTask;
import de.selririx.model.Meta;
import de.selririx.utils.InputStreamWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamingApiRequestLoaderCallbacks<T> extends ApiRequestLoaderCallbacks<T> {

    /**
     * Kept with its streaming type so the streaming hooks (parseStream, onParseFinished, cache
     * file) can be called.
     */
    final AbstractStreamingRequest<T> request;

    public StreamingApiRequestLoaderCallbacks(Context context, AbstractStreamingRequest<T> request, AbstractApiCallbacks<T> apiCallbacks) {
        super(context, request, apiCallbacks);
        this.request = request;
    }

    /**
     * Hook for subclasses, called on the loader's background thread after a cache read or after a
     * successful network parse; it does nothing here.
     */
    protected void onResponse(StreamingApiResponse<T> response) {

    }

    @Override
    public Loader<ApiResponse<T>> onCreateLoader(int id, Bundle args) {
        if (getApiCallbacks() != null) {
            getApiCallbacks().dispatchStart();
        }
        // Read from the cache file when allowed and present, otherwise load from the network
        if (request.isReadCache() && request.getCacheFile() != null && request.getCacheFile().exists()) {
            // The flag is cleared on both paths, so a cached reply is replayed at most once and
            // the next loader created goes to the network.
            request.setReadCache(false);
            return (Loader) new ImmediateAsyncTaskLoaderAsyncTask(context) {

                @Override
                public void deliverResult(Object data) {
                    deliver((ApiResponse<T>) data);
                }

                @Override
                public Object loadInBackground() {
                    return loadResponse();
                }

                public void deliver(ApiResponse<T> response) {
                    super.deliverResult(response);
                }

                public StreamingApiResponse<T> loadResponse() {
                    StreamingApiResponse<T> response = new StreamingApiResponse<T>(context);

                    // Failures while reading the cache are only printed; the possibly empty
                    // response is still delivered, and onRequestFailed is never called on this
                    // path.
                    try {
                        request.preProcess();
                        SystemClock.uptimeMillis();
                        readFile(request.getCacheFile(), response);

                        onResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return response;
                }

                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                }
            };
        } else {
            request.setReadCache(false);
            return (Loader) new ImmediateAsyncTaskLoaderAsyncTask(context) {

                @Override
                public void deliverResult(Object data) {
                    deliver((ApiResponse<T>) data);
                }

                @Override
                public Object loadInBackground() {
                    return loadResponse();
                }

                public void deliver(ApiResponse<T> response) {
                    super.deliverResult(response);
                }

                public StreamingApiResponse<T> loadResponse() {
                    StreamingApiResponse<T> response = new StreamingApiResponse<T>(context);
                    try {
                        request.preProcess();
                        ApiHttpClient client = ApiHttpClient.getInstance(context);
                        try {
                            // Errors from executing or parsing are caught here and leave the empty
                            // response in place, so it reaches onRequestFailed without an error
                            // message of its own.
                            HttpResponse httpResponse = client.execute(request.getRequest());
                            if (httpResponse != null && httpResponse.getStatusLine() != null) {
                                response.setStatusLine(httpResponse.getStatusLine());
                                SystemClock.uptimeMillis();
                                readResponse(httpResponse, response);
                                // Only a reply with a success meta code and no error message
                                // returns early; every other outcome falls through to
                                // onRequestFailed.
                                if (response.isOk()) {
                                    onResponse(response);
                                    return response;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (AbstractRequest.PreProcessException e) {
                        e.printStackTrace();
                        response = StreamingApiResponse.ofError(AppContext.getContext().getString(R.string.message_no_network));
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = StreamingApiResponse.ofError(AppContext.getContext().getString(R.string.error_unknow_message));
                    }
                    request.onRequestFailed(response);

                    return response;
                }

                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                }
            };
        }
    }

    private void readResponse(HttpResponse httpResponse, StreamingApiResponse<T> response) {
        InputStream in = null;
        try {
            in = httpResponse.getEntity().getContent();
            // With a cache file the stream is wrapped together with that file before parsing, and
            // the close in finally closes the wrapper.
            if (request.getCacheFile() != null) {
                in = new InputStreamWrapper(in, request.getCacheFile());
            }

            parseStream(in, response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void readFile(File file, StreamingApiResponse<T> response) {
        // A null or absent file leaves the response untouched.
        if (file != null && file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);

                parseStream(in, response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void parseStream(InputStream in, StreamingApiResponse<T> response) throws IOException {
        JsonFactory f = new JsonFactory();
        JsonParser jp = f.createJsonParser(in);
        // skipChildren below keeps nested objects from being walked, so only the root's END_OBJECT
        // or the end of input stops the loop.
        while (jp.nextToken() != JsonToken.END_OBJECT && jp.getCurrentToken() != null) {
            // The root START_OBJECT has no current name and is skipped here; field names are then
            // met as FIELD_NAME tokens at the top level.
            String fieldname = jp.getCurrentName();
            if (fieldname == null) {
                continue;
            }
            if ("meta".equals(fieldname)) {
                jp.nextToken();
                // After nextToken the parser sits at the value of "meta". A non-success code is
                // stored as the error message in text form, e.g. code 40001 becomes "40001", which
                // also makes isOk false.
                final Meta meta = Meta.parse(AppContext.getContext(), jp);
                if (meta != null) {
                    response.setMetaCode(meta.getCode());
                    if (meta.getCode() != ApiResponseCode.SUCCESS) {
                        response.setErrorMessage(meta.getCode()+ "");
                    }
                    if (getApiCallbacks() != null) {
                        getApiCallbacks().setTimestamp(meta.getTimestamp());
                    }
                }
                // No skipChildren follows for meta, so any tokens Meta.parse leaves unread are
                // walked by this loop as if they were top-level fields.
                continue;
            }
            if ("data".equals(fieldname)) {
                // parseStream gets the parser at the "data" field and fills the response. Other
                // fields are skipped.
                request.parseStream(fieldname, jp, response);
            }
            jp.skipChildren();
        }
        jp.close();
        // Runs only when the whole input was parsed without an exception; a parse error propagates
        // to readResponse or readFile, which print it and skip this call.
        request.onParseFinished(response);
    }
}

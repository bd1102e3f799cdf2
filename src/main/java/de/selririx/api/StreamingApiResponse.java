/*
 * Response for streamed replies: it carries the meta code, an error message and the object set by
 * the request's stream parser. isOk requires both no error message and a success meta code. The
 * tree-based accessors return null and the error title is empty, since no JSON tree is kept.
 */
package de.selririx.api;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

public class StreamingApiResponse<T> extends ApiResponse<T> {

    private int metaCode;
    private String errorMessage;
    protected Context context;
    T successObject;

    protected StreamingApiResponse(Context context) {
        super();
        this.context = context;
    }

    /**
     * Used for failures; context stays null and metaCode stays 0.
     */
    public StreamingApiResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static <T> StreamingApiResponse<T> ofError(String errorMessage) {
        // A null message is replaced by the inherited default, so the result always holds an error
        // and isOk is false.
        if (errorMessage == null) {
            errorMessage = defaultErrorMessage;
        }
        return new StreamingApiResponse<T>(errorMessage);
    }

    @Override
    public T getSuccessObject() {
        return successObject;
    }

    @Override
    public boolean isOk() {
        return errorMessage == null && getMetaCode() == ApiResponseCode.SUCCESS;
    }

    @Override
    public T getObject(String json, Class<T> clazz) {
        return null;
    }

    @Override
    public void setSuccessObject(T successObject) {
        this.successObject = successObject;
    }

    @Override
    public JsonNode getRootNode() {
        return null;
    }

    @Override
    public T getNestedObject(String json, String pointer, Class<T> clazz) {
        return null;
    }

    @Override
    public String getErrorTitle() {
        return "";
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public int getMetaCode() {
        return metaCode;
    }

    public void setMetaCode(int metaCode) {
        this.metaCode = metaCode;
    }
}

/*
 * Base type for API results. Subclasses supply OK-ness, error text, the meta code and JSON access,
 * and this class derives a status from isOk, the HTTP status line and a loading flag. The
 * getValue, readValue and parseObject methods and their nested forms all forward to getObject or
 * getNestedObject. Both default messages are read from app resources when the class loads, so
 * AppContext must already hold a context by then.
 */
package de.selririx.api;

import ch.boye.httpclientandroidlib.StatusLine;

import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.AppContext;
import de.selririx.R;

public abstract class ApiResponse<T> {

    public static String defaultErrorMessage = AppContext.getContext().getString(R.string.err_unkown_error);
    public static String defaultLoadingMessage = AppContext.getContext().getString(R.string.text_loading);

	public abstract boolean isOk();
	protected StatusLine statusLine;
	
	private boolean loading;
	
	
	/**
	 * The order of checks matters: OK wins. With a status line, code 404 means not found and any
	 * other code means error. Without one, the loading flag decides: false gives Loading and true
	 * gives Error.
	 */
	public ApiResponseStatus getApiResponseStatus(){
		if(isOk()) return ApiResponseStatus.ApiResponseStatusOk;
		Integer code = getResponseCode();
		if(code!=null){
			if(code==404){
				return ApiResponseStatus.ApiResponseStatusObjectNotFound;
			}else{
				return ApiResponseStatus.ApiResponseStatusError;
			}
		}else{
			if(loading){
				return ApiResponseStatus.ApiResponseStatusError;
			}else{
				return ApiResponseStatus.ApiResponseStatusLoading;
			}
		}
	}
	
	/**
	 * Trace: a response with no status line first reports Loading, so this sets loading to true.
	 * The next call sees Error and sets loading back to false, so repeated calls alternate.
	 */
	public void refreshLoading(){
		if(getApiResponseStatus()==ApiResponseStatus.ApiResponseStatusLoading){
			loading = true;
		}else{
			loading = false;
		}
	}
	
	/**
	 * Returns null rather than 0 when there is no status line; getApiResponseStatus relies on this
	 * to spot a pending response.
	 */
	public Integer getResponseCode(){
		return getStatusLine()!=null?getStatusLine().getStatusCode():null;
	}

	public StatusLine getStatusLine() {
		return statusLine;
	}

	public void setStatusLine(StatusLine statusLine) {
		this.statusLine = statusLine;
	}
		
	public abstract String getErrorTitle();
	public abstract String getErrorMessage();
	
	public abstract T getObject(String key, Class<T> clazz);
	public abstract T getNestedObject(String key, String nestedKey, Class<T> clazz);
	
	public T getValue(String key, Class<T> clazz) {
		return getObject(key, clazz);
	}

	public T readValue(String key, Class<T> clazz) {
		return getObject(key, clazz);
	}

	public T parseObject(String key, Class<T> clazz) {
		return getObject(key, clazz);
	}

	public T getNestedValue(String key, String nestedKey, Class<T> clazz) {
		return getNestedObject(key, nestedKey, clazz);
	}

	public T readNestedValue(String key, String nestedKey, Class<T> clazz) {
		return getNestedObject(key, nestedKey, clazz);
	}

	public T parseNestedObject(String key, String nestedKey, Class<T> clazz) {
		return getNestedObject(key, nestedKey, clazz);
	}

	public T readValueAt(String key, String nestedKey, Class<T> clazz) {
		return getNestedObject(key, nestedKey, clazz);
	}

	public abstract JsonNode getRootNode();
	public abstract T getSuccessObject();
	public abstract void setSuccessObject(T object);
	public abstract void setErrorMessage(String message);
	public abstract int getMetaCode();
	
}

/*
 * ApiResponse built from a JSON body parsed into a Jackson tree. fromHttpResponse reads the HTTP
 * entity and keeps the status line. It returns an error-only response in its place when the HTTP
 * status is not 200 or any step throws. The meta code and timestamp are read from the tree on
 * every call, and getObject and getNestedObject map a subtree to a class through the
 * CustomObjectMapper. A response is OK only when it has no error message and meta code 1.
 */
package de.selririx.api;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.service.CustomObjectMapper;

import java.io.IOException;

public class ObjectMappedApiResponse<T> extends ApiResponse<T> {

	@Override
	public String getErrorTitle() {
		return AppContext.getContext().getString(R.string.err_api);
	}

	JsonNode rootNode;
	T successObject;

	private String errorMessage;

	/**
	 * Error-only instance with no tree or mapper, so getMetaCode returns 0, isOk is false and
	 * getObject returns null.
	 */
	public ObjectMappedApiResponse(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public static <T> ObjectMappedApiResponse<T> ofErrorMessage(String errorMessage) {
		// A null message becomes defaultErrorMessage, which keeps errorMessage non-null and isOk
		// false.
		if (errorMessage == null) {
			errorMessage = defaultErrorMessage;
		}
		return new ObjectMappedApiResponse<T>(errorMessage);
	}

	private CustomObjectMapper mapper;
	public static <T> ObjectMappedApiResponse<T> fromHttpResponse(Context context,HttpResponse response) {
		ObjectMappedApiResponse<T> objectApiResponse;
		try {
			if(response==null){
				// A missing HTTP response gives an error-only response with a fixed short message.
				return ObjectMappedApiResponse.ofErrorMessage("err");
			}
			HttpEntity responseEntity = response.getEntity();
			StatusLine statusLine = response.getStatusLine();
			String string = EntityUtils.toString(responseEntity);
			// Parsing can throw on invalid JSON or I/O; the catch below then returns an error with
			// the default message.
			objectApiResponse = new ObjectMappedApiResponse<T>(context, string);

			EntityUtils.consume(responseEntity);

			objectApiResponse.setStatusLine(statusLine);
			
			// A non-200 status discards both the parsed body and the status line, so
			// getResponseCode on the result is null.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				objectApiResponse = ObjectMappedApiResponse.ofErrorMessage(AppContext.getContext().getString(R.string.err_server_unavaliable));
			}else{
                // Example: HTTP 200 with meta code 40001 keeps the tree and sets the message
                // "40001", so isOk is false.
                if(objectApiResponse.getMetaCode()!= ApiResponseCode.CODE_SUCCESS){
                    objectApiResponse.setErrorMessage(codeToString(objectApiResponse.getMetaCode()));
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
			objectApiResponse = ObjectMappedApiResponse.ofErrorMessage(defaultErrorMessage);
		}
		return objectApiResponse;
	}

	public static String codeToString(int code){
		return code+"";
	}

	public ObjectMappedApiResponse(Context context, String string) throws IOException {
		mapper = CustomObjectMapper.getInstance(context);
		rootNode = mapper.readValue(string, JsonNode.class);
	}

	public CustomObjectMapper getMapper() {
		return mapper;
	}

	@Override
	public JsonNode getRootNode() {
		return rootNode;
	}


	@Override
	public T getSuccessObject() {
		return successObject;
	}

	@Override
	public boolean isOk() {
		if (errorMessage == null&&getMetaCode()==ApiResponseCode.CODE_SUCCESS) {
			return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getObject(String key, Class<T> clazz) {
		JsonNode rootNode = getRootNode();
		T object = null;
		try {
			// Any exception, such as one from a null tree or mapper, is swallowed and null is
			// returned.
			object = getMapper().treeToValue(rootNode.get(key), clazz);
		} catch (Exception e) {
		}
		return object;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getNestedObject(String key, String nestedKey,Class<T> clazz) {
		JsonNode rootNode = getRootNode();
		T object = null;
		try {
			// If the outer key is missing, get(key) is null; the exception that follows is caught
			// and printed, and null is returned.
			object = getMapper().treeToValue(rootNode.get(key).get(nestedKey), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public void setSuccessObject(T object) {
		successObject = object;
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
		JsonNode rootNode = getRootNode();
		// Returns 0 (CODE_NONE) when there is no tree or no meta object, as with every error-only
		// response.
		if(rootNode!=null){
			JsonNode node = rootNode.get("meta");
			if(node!=null){
				return node.get("code").asInt();
			}
		}
		return 0;
	}
	
	/**
	 * Returns meta.timestamp as a long, or 0 when the tree, meta or field is missing;
	 * BaseApiLoaderCallbacks copies it to the callbacks.
	 */
	public long getTimestamp(){
		JsonNode rootNode = getRootNode();
		if(rootNode!=null){
			JsonNode node = rootNode.get("meta");
			if(node!=null){
				JsonNode n = node.get("timestamp");
				if(n != null)
					return n.asLong();
			}
		}
		return 0;
	}
}

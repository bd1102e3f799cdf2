package de.selririx.api;

/**
 * Request lifecycle hooks; all do nothing unless overridden. Screens override the hooks under several names; the loader callbacks fire every name of a
 * phase through dispatchStart/dispatchFinish/dispatchFailure, and onSuccess passes the result on
 * to onRequestSuccess and onResponse.
 */
public abstract class AbstractApiCallbacks<T> {

	public void onStart(){
		
	}
	
	public void onFinished(){
		
	}
	
	protected void onResponseReceived(final ApiResponse<T> response){
		
	}

	public void onRequestStart() {
	}

	public void onFinish() {
	}

	public void onRequestFinished() {
	}

	public void onRequestFinish() {
	}

	public void onRequestEnd() {
	}

	protected void onRequestFail(ApiResponse<T> response) {
	}

	protected void onFailure(ApiResponse<T> response) {
	}

	protected void onError(ApiResponse<T> response) {
	}

	protected void onRequestSuccess(T object) {
	}

	protected void onResponse(T object) {
	}

	void dispatchStart() {
		onStart();
		onRequestStart();
	}

	void dispatchFinish() {
		onFinished();
		onFinish();
		onRequestFinished();
		onRequestFinish();
		onRequestEnd();
	}

	void dispatchFailure(ApiResponse<T> response) {
		onResponseReceived(response);
		onRequestFail(response);
		onFailure(response);
		onError(response);
	}

	private long timestamp;

	protected void onSuccess(T object) {
		onRequestSuccess(object);
		onResponse(object);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

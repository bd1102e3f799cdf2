package de.selririx.api;

/**
 * Request lifecycle hooks. Only onSuccess must be overridden; the other hooks do nothing.
 */
public abstract class AbstractApiCallbacks<T> {

	public void onStart(){
		
	}
	
	public void onFinished(){
		
	}
	
	protected void onResponseReceived(final ApiResponse<T> response){
		
	}

	private long timestamp;

	protected abstract void onSuccess(T object);

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

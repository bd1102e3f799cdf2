/*
 * Four states reported by ApiResponse.getApiResponseStatus, each with a fixed int from 0 to 3 that
 * getValue returns.
 */
package de.selririx.api;

public enum  ApiResponseStatus {
	ApiResponseStatusLoading(0),
	ApiResponseStatusOk(1),
	ApiResponseStatusObjectNotFound(2),
	ApiResponseStatusError(3);
	private int value;
	private ApiResponseStatus(int value) {
	this.value=value;
	}
	public int getValue() {
		return value;
	}
}

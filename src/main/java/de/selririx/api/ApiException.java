package de.selririx.api;

/**
 * A failed API call; the message is the response's error message (null when there was none).
 */
public class ApiException extends Exception {

	public ApiException(ApiResponse<?> response) {
		super(response != null ? response.getErrorMessage() : null);
	}
}

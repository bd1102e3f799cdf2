package de.selririx.utils;

import android.content.Context;
import android.text.TextUtils;

import de.selririx.api.ApiResponse;
import de.selririx.api.SystemMessageHelper;

/**
 * Toasts why a request failed: the response's own error text, else the message of its meta code.
 */
public class ResponseMessage {

	public static void showResponseMessage(Context context, ApiResponse<?> response) {
		if (response == null) {
			Toaster.show(context, ApiResponse.defaultErrorMessage);
		} else if (response.getMetaCode() == 0 && !TextUtils.isEmpty(response.getErrorMessage())) {
			// only a response without a meta code has its own text; otherwise that text is just the code
			Toaster.show(context, response.getErrorMessage());
		} else {
			Toaster.show(context, SystemMessageHelper.messageFor(response.getMetaCode()));
		}
	}
}

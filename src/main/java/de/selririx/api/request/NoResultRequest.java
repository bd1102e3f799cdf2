/*
 * Fires a request whose reply body is read only to be discarded. execute does this on a new
 * background thread. requestSucceeds does it synchronously and reports whether the status was 200.
 */
package de.selririx.api.request;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import de.selririx.AppContext;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.api.RequestParams;

import java.io.IOException;

public class NoResultRequest {
	private RequestParams params;
	final String url;

	public NoResultRequest(String url) {
		this.url = url;
		params = new RequestParams();
	}

	/**
	 * Hook run by execute on the shared parameter object just before sending; empty here.
	 */
	public void prepareParams(RequestParams params) {
	}

	public RequestParams getRequestParams() {
		return params;
	}

	public void execute() {
		// background task anyway.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RequestParams params = getRequestParams();
				prepareParams(params);				
				final HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext())
						.sendRequest(ApiUrlHelper.getUrl(url), params);
				String statusStr = "";
				if (response != null && response.getStatusLine() != null)
					statusStr = response.getStatusLine().toString();
				if (response != null)
					try {
						// Consuming the entity reads its content to the end so the underlying
						// connection can be released.
						EntityUtils.consume(response.getEntity());
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread and sends the parameters as they stand, without calling
	 * prepareParams. A null response or a missing status line gives false.
	 */
	public boolean requestSucceeds() {
		final RequestParams params = getRequestParams();
		final HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext())
				.sendRequest(ApiUrlHelper.getUrl(url), params);
		StatusLine status = (response != null && response.getStatusLine() != null) ? response
				.getStatusLine() : null;
		if (response != null)
			try {
				EntityUtils.consume(response.getEntity());
			} catch (IOException e) {
				e.printStackTrace();
			}
		return status != null && status.getStatusCode() == 200;
	}
}

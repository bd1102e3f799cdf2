package de.selririx.api;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.config.CookieSpecs;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.entity.BufferedHttpEntity;
import ch.boye.httpclientandroidlib.impl.client.HttpClientBuilder;

/**
 * The one HTTP client of the app. Every request goes through the shared PersistentCookieStore, so
 * the session cookie set at login is sent with all later calls and survives restarts.
 */
public class ApiHttpClient {

	private final HttpClient httpClient;

	public ApiHttpClient(PersistentCookieStore cookieStore) {
		RequestConfig config = RequestConfig.custom().setCookieSpec(CookieSpecs.DEFAULT)
				.setConnectTimeout(20000).setSocketTimeout(30000).build();
		httpClient = HttpClientBuilder.create().useSystemProperties().setDefaultCookieStore(cookieStore)
				.setDefaultRequestConfig(config).setMaxConnPerRoute(20).setMaxConnTotal(40).build();
	}

	public static ApiHttpClient getInstance(Context context) {
		return (ApiHttpClient) context.getApplicationContext().getSystemService(ApiHttpClient.class.getName());
	}

	/**
	 * The params go to the query; the URL always carries a query already (see ApiUrlHelper).
	 */
	public static HttpUriRequest createGetRequest(String url, RequestParams params) {
		String query = params != null ? params.getParamString() : "";
		if (query.length() > 0) {
			url = url + (url.indexOf("?") == -1 ? "?" : "&") + query;
		}
		return new HttpGet(url);
	}

	public static HttpUriRequest createPostRequest(String url, RequestParams params) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			post.setEntity(params.getEntity());
		}
		return post;
	}

	/**
	 * Returns null when the request fails. The body is read into memory before returning, so the
	 * connection is free again even if the caller never consumes the entity.
	 */
	public HttpResponse execute(HttpUriRequest request) {
		try {
			// The login ticket travels as cookie "p" (as on the app's web pages), to the API host
			// alone: the login screen clears the cookie jar before it stores the new ticket.
			String ticket = de.selririx.service.AuthHelper.getInstance().getTicket();
			if (!android.text.TextUtils.isEmpty(ticket)
					&& ApiUrlHelper.getCurrentApiHost().equals(request.getURI().getAuthority()))
				request.setHeader("Cookie", "p=" + ticket);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				response.setEntity(new BufferedHttpEntity(entity));
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HttpResponse request(String url) {
		return execute(new HttpGet(url));
	}

	public HttpResponse getResponse(String url) {
		return request(url);
	}

	public HttpResponse sendRequest(String url) {
		return request(url);
	}

	public HttpResponse sendRequest(String url, RequestParams params) {
		return post(url, params);
	}

	public HttpResponse post(String url, RequestParams params) {
		return execute(createPostRequest(url, params));
	}
}

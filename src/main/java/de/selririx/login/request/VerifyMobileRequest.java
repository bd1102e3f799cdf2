/*
 * Describes the request that starts mobile verification, a POST to "mobile/verify" carrying the
 * mobile number. verifyMobile opens a statistics line noting whether a ticket is held, and
 * parseWithStats, reached through parseResponse, finishes that line with the response's meta code,
 * logs it and returns the string under "data". The logBuilder field carries the line between the
 * two calls, so verifyMobile has to run first.
 */
package de.selririx.login.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.AbstractRequest;
import de.selririx.service.AuthHelper;
import de.selririx.statistics.StatisticsManager;

public class VerifyMobileRequest extends AbstractRequest
{

	@Override
	public Object parseResponse(ApiResponse response)
	{
		return parseWithStats(response);
	}

	public VerifyMobileRequest(Context context, LoaderManager loaderManager, AbstractApiCallbacks<String> callbacks)
	{
		super(context, loaderManager, R.string.request_verifymobile_api, callbacks);
	}

	@Override
	public HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	@Override
	protected String getPath()
	{
		return "mobile/verify";
	}

	public String parseWithStats(ApiResponse<String> response)
	{
		try
		{
			JsonNode rootNode = response.getRootNode();
			// -1 stands for a response with no root node or no "meta" object; with a ticket held
			// and a meta code of 200 the logged line reads "token:true metaCode=200".
			int metaCode = -1;
			if (rootNode != null)
			{
				JsonNode meta = rootNode.get("meta");
				if (meta != null)
				{
					metaCode = meta.get("code").asInt();
				}
			}
			logBuilder.append(" ");
			logBuilder.append("metaCode=");
			logBuilder.append(metaCode);
			StatisticsManager.getIntance().log("VerifyMobileRequest", logBuilder.toString());
		}
		catch (Exception e)
		{
			// Any failure while building or logging the statistics line is only printed, so the
			// "data" value below is still returned.
			e.printStackTrace();
		}
		return response.getValue("data", String.class);
	}

	private StringBuilder logBuilder;

	public void verifyMobile(String mobile)
	{
		logBuilder = new StringBuilder();
		logBuilder.append("token:");
		// only whether a ticket exists is recorded, never the ticket itself
		logBuilder.append(AuthHelper.getInstance().getTicket() != null);
		getParams().addParam("mobile", mobile);
		super.restartLoader();
	}
}

/*
 * Fetches the "constant" endpoint in the background and parses the response body as JSON. It maps
 * the "data" node to ApiConstants and, when that works, stores the serialized form in Preferences.
 * Every failure is printed and swallowed, so previously stored constants stay in place.
 * onTaskFinished is an empty hook that subclasses can override to run on the UI thread afterwards.
 */
package de.selririx.task;

import android.content.Context;
import android.os.AsyncTask;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.AppContext;
import de.selririx.api.ApiHttpClient;
import de.selririx.api.ApiUrlHelper;
import de.selririx.model.ApiConstants;
import de.selririx.prefs.Preferences;
import de.selririx.service.CustomObjectMapper;

import java.io.IOException;

public class InitConstAndTemplateTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Remains null unless the mapping succeeds, which is what gates the Preferences write below.
	 */
	private ApiConstants constants = null;

	public InitConstAndTemplateTask(Context context) {}

	@Override
	protected Void doInBackground(Void... params) {
		fetchConstants();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onTaskFinished(result);
	}

	protected void onTaskFinished(Void result) {
	}
	
	/**
	 * Runs synchronously on the calling thread and returns nothing, so callers cannot tell success
	 * from failure.
	 */
	public void fetchConstants() {
		
		String constUrl = ApiUrlHelper.getRealUrl("constant");
		
		try {
			
			HttpResponse response = ApiHttpClient.getInstance(AppContext.getContext()).getResponse(constUrl);
			
			if (response != null) {
				
				try {
					// Only a present status line that is not 200 counts as an error; its body is
					// consumed to free the connection.
					if (response.getStatusLine() != null && response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						EntityUtils.consume(response.getEntity());
						return;
					}
					
					HttpEntity httpEntity = response.getEntity();
					String responseString = EntityUtils.toString(httpEntity);
					EntityUtils.consume(httpEntity);
					
					CustomObjectMapper objectMapper = CustomObjectMapper.getInstance(AppContext.getContext());
					
					JsonNode rootNode = null;
					try {
			            // A parse failure leaves rootNode null, so the mapping step is skipped.
			            rootNode = objectMapper.readValue(responseString, JsonNode.class);
						
		        	} catch (JsonParseException e) {
		        		e.printStackTrace();
		        	} catch (JsonMappingException e) {
		        		e.printStackTrace();
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        	}
		                    
		            if(rootNode != null) { 
		            	constants = objectMapper.treeToValue(rootNode.get("data"), ApiConstants.class);
		            }
	                
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Preferences are written only when a constants object was produced.
				if (constants != null) {
                    Preferences.get(AppContext.getContext()).setConstants(constants.getApiConstantsSerialized());
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}

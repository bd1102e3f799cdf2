/*
 * Loads one chat session's messages with a GET on chat/session and streams the JSON reply into a
 * PrivateMessageResponse. A load starts only through loadSession, which rebuilds the query and
 * restarts the loader, since prepareParams is sealed as a no-op. parseStream hands the body to
 * parseRoot, which reads relationship flags and tags and passes the message block to
 * parseMessages. getCursor, getPath, getParseFiledName and filterMessage are hooks a subclass can
 * override.
 */
package de.selririx.api.request;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.model.PrivateMessageResponse;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.TagInfo;
import de.selririx.prefs.MessageRedPreferences;
import de.selririx.service.AuthHelper;
import de.selririx.service.TagStore;
import de.selririx.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class MessageThreadRequest extends AbstractStreamingRequest<PrivateMessageResponse> {

	public MessageThreadRequest(Context context, LoaderManager loaderManager,
			int loaderId,
			AbstractApiCallbacks<PrivateMessageResponse> callback) {
		super(context, loaderManager, loaderId, callback);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	protected String getPath() {
		return "chat/session";
	}

	/**
	 * Clearing first keeps an earlier session's parameters out of this request, and the page size
	 * is fixed at 20. With the default getCursor no cursor is sent. The cursor is named
	 * latestChatMsg only when getPath is overridden to return chat/session/latest/v2, and cursor
	 * otherwise.
	 */
	public void loadSession(String session) {
		getParams().clear();
		getParams().addParam("session", session);
		getParams().addParam("count", "20");
		final String cursor = getCursor();
		if (!TextUtils.isEmpty(cursor)) {
			getParams().addParam(
					StringUtils.isEqual("chat/session/latest/v2", getPath()) ? "latestChatMsg"
							: "cursor", cursor);
		}
		restartLoader();
	}

	/**
	 * Hook for paging: loadSession adds any non-empty value returned here to the query.
	 */
	public String getCursor() {
		return null;
	}
	
	@Override
	@Deprecated
	public final void prepareParams() {
        // do nothing, use other loadSession method.
    }

	@Override
	public void parseStream(String currentName, JsonParser jp,
			StreamingApiResponse<PrivateMessageResponse> response)
			throws IOException {
		PrivateMessageResponse theResponse = response.getSuccessObject();
		if (theResponse == null) {
			theResponse = new PrivateMessageResponse();
			response.setSuccessObject(theResponse);
		}
		parseRoot(jp, theResponse);
	}
	
	public String getParseFiledName() {
		return "chatMsgs";
	}

	/**
	 * Reads the reply's fields until END_OBJECT. An unknown field takes two loop turns. On the
	 * name token skipChildren does nothing, and on its value skipChildren passes over a nested
	 * object or array.
	 */
	private void parseRoot(JsonParser jp, PrivateMessageResponse response)
			throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		jp.nextToken();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}

			if (getParseFiledName().equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
				jp.nextToken();
				parseMessages(jp, response);
			} 			
			else if ("toUserBanned".equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
	              jp.nextToken();
	              response.setToUserBanned(jp.getBooleanValue());
			}
			else if ("followed".equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
		      jp.nextToken();
		      response.setFollowed(jp.getBooleanValue());				
			}			
			else if ("follower".equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			      jp.nextToken();
			      response.setFollower(jp.getBooleanValue());				
			}
			else if ("ignored".equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
			      jp.nextToken();
			      response.setIgnored(jp.getBooleanValue());				
			}
			else if ("tags".equals(fieldName) && jp.nextToken() != JsonToken.VALUE_NULL) {
			      while (jp.nextToken() != JsonToken.END_ARRAY) {
			          TagInfo tag = TagInfo.parseFromJson(jp);
			          if(tag!=null){
			            TagStore.fromContext(context).put(tag.getId(), tag); 
			          }
			          
			        }
			}
			else {
				jp.skipChildren();
			}
		}
	}
	
	/**
	 * Hook applied to each parsed message; returning null leaves that message out of the list.
	 */
	public PrivateMsgInfo filterMessage(PrivateMsgInfo info){
		return info;
	}    
	
	private void parseMessages(JsonParser jp, PrivateMessageResponse response)
			throws IOException {
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return;
		}
		// Reset so that the first message with a positive create time sets the first time id. With
		// create times 0 then 150 it ends as 150, because after the first message the check still
		// sees 0.
		response.setTimeFirstId(0);
		while (jp.nextToken() != JsonToken.END_OBJECT) {
	          String fieldName = jp.getCurrentName();
	          if (fieldName == null) {
	            continue;
	          }
	          if ("list".equals(fieldName)) {
	            List<PrivateMsgInfo> pp = new ArrayList<PrivateMsgInfo>();
	            jp.nextToken();
	            String myUid = AuthHelper.getInstance().getUserUid();
	            while (jp.nextToken() != JsonToken.END_ARRAY) {
	            	PrivateMsgInfo p = PrivateMsgInfo.parseFromJson(jp);	            	
	            	if(response.getFirstTimeId()<=0&&p!=null){
	            		response.setTimeFirstId(p.getCreateTime());	            		
	            	}
	            	p = filterMessage(p);	            	
	            	if(p!=null){
	            		// audio messages from the other user keep their unread flag
	                	if(p.getType()==4 && !StringUtils.isEqual(myUid, p.getFromUser().getId())){
		            		// An unread flag is recorded in MessageRedPreferences under the audio
		            		// id. A later load that reports the message as read gets the flag
		            		// back, so the unread mark lasts as long as the stored flag is true.
		            		if(p.isUnread()){
		            			MessageRedPreferences.getInstance(context).setFlag(p.getAudioInfo().getId(), true);
		            		}
		            		else{
		            		  if(MessageRedPreferences.getInstance(context).getFlag(p.getAudioInfo().getId())){
		            		    p.setUnread(true);
		            		  }
		            		  
		            		}
	            		}	            		
	                	pp.add(p);
	            	}
	            	
	            }
	            response.setItems(pp);
	          }
	          else if ("nextCursor".equals(fieldName)) {
	            // A null nextCursor leaves any cursor already on the response unchanged.
	            if (jp.nextToken() != JsonToken.VALUE_NULL) {
	              response.setNextCursor(jp.getText());
	            }
	          } 
	          else if ("hasNext".equals(fieldName)) {
	              jp.nextToken();
	              response.setIsHasNext(jp.getBooleanValue());
	          } 	          
	          else {
	              jp.skipChildren();
	          }
	        }
	}

}

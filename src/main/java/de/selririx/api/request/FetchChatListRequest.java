/*
 * Fetches a page of chat sessions and streams it into a ChatInfoResponse for a list fragment. The
 * fragment supplies the activity, the loader manager, the paging cursor and the cache file name.
 * parseStream creates or reuses the success object, and parseRoot reads alohaCount and the session
 * object named by getListKey. parseSessions then fills the item list, the next cursor and the
 * hasNext flag. Subclasses change the list key, the path and whether group sessions get unread
 * marks. loadFromCache and restartLoader differ only in the fromCache value they set before
 * restarting.
 */
package de.selririx.api.request;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.ChatInfoResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.ChatInfo;
import de.selririx.model.UserInfo;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.prefs.Preferences;
import de.selririx.service.AuthHelper;
import de.selririx.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class FetchChatListRequest extends
        AbstractStreamingRequest<ChatInfoResponse> {
    protected WyListFragment fragment;
    private File cacheFile;

    public FetchChatListRequest(WyListFragment fragment, int loaderId,
                                AbstractApiCallbacks<ChatInfoResponse> callbacks) {
        // The fragment must not be null: its activity and loader manager are read here, before the
        // field is assigned.
        super(fragment.getActivity(), fragment.getLoaderManager(),
                loaderId, callbacks);
        this.fragment = fragment;
    }

    @Override
    public File getCacheFile() {
        // Created once and reused; when the fragment has no file name, null is returned and
        // creation is tried again on the next call.
        if (cacheFile == null && !TextUtils.isEmpty(fragment.getCacheFilename())) {
            cacheFile = new File(getContext().getCacheDir(),
                    fragment.getCacheFilename());
        }
        return cacheFile;
    }

    @Override
    public void parseStream(String jsonName, JsonParser jp,
                            StreamingApiResponse<ChatInfoResponse> successResponse)
            throws IOException {
        ChatInfoResponse chatInfoResponse = successResponse
                .getSuccessObject();
        // An existing success object is kept and filled further rather than replaced, so values
        // already set on it survive this call.
        if (chatInfoResponse == null) {
            chatInfoResponse = new ChatInfoResponse();
            successResponse.setSuccessObject(chatInfoResponse);
        }
        parseRoot(jp, chatInfoResponse);
    }

    private void parseRoot(JsonParser jp, ChatInfoResponse chatInfoResponse)
            throws IOException {
        String fieldName;
        if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
            jp.nextToken();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                fieldName = jp.getCurrentName();
                if (fieldName != null) {
                    // Read as an int when present; a JSON null leaves the count as it was.
                    if ("alohaCount".equals(fieldName)) {
                        if (jp.nextToken() != JsonToken.VALUE_NULL) {
                            chatInfoResponse.setAlohiCount(jp
                                    .getIntValue());
                        }
                    } else if (getListKey().equals(fieldName)
                            && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        jp.nextToken();
                        parseSessions(jp, chatInfoResponse);
                    } else {
                        jp.skipChildren();
                    }
                }
            }
        }
    }

    private void parseSessions(JsonParser jp,
                               ChatInfoResponse chatInfoResponse) throws IOException {
        String fieldName;
        if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                fieldName = jp.getCurrentName();
                if (fieldName != null) {
                    if ("list".equals(fieldName)) {
                        jp.nextToken();
                        // A new list is built for each list field and replaces the response's
                        // items as a whole.
                        List<ChatInfo> list = new ArrayList<ChatInfo>();
                        // Read once per list, so every session in the page is compared with the
                        // same app start time.
                        final long lastLaunchTime = FollowerPreferences
                                .getInstance(getContext())
                                .getAppStartTime();
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            ChatInfo info = ChatInfo.fromParser(jp);
                            // Only type 2 sessions that have a latest message are marked, and only
                            // while isGroupUnreadEnabled is true; other sessions keep what
                            // ChatInfo.fromParser set.
                            if (isGroupUnreadEnabled() && info != null
                                    && info.getType() == 2) {
                                if (info.getLatestChatMsg() != null) {
                                    UserInfo userInfo = info
                                            .getLatestChatMsg().getFromUser();
                                    // A message with no sender counts as not from the current
                                    // user.
                                    boolean isCurrentUser = userInfo != null ? StringUtils
                                            .isEqual(AuthHelper.getInstance()
                                                    .getCurrentUser().getId(),
                                                    userInfo.getId())
                                            : false;
                                    String latestSessionPreference = Preferences
                                            .get(fragment.getActivity())
                                            .getUnreadValue(
                                                    info.getWuyaWallId());
                                    // Unread needs three things: the latest message is from
                                    // someone else, it was created after the stored app start
                                    // time, and its id differs from the value stored for this wall
                                    // id. For example, a message created at 500, an app start time
                                    // of 400 and a different stored id mark the session unread and
                                    // also set the response-wide flag.
                                    if (!isCurrentUser
                                            && info.getLatestChatMsg()
                                            .getCreateTime() > lastLaunchTime
                                            && !StringUtils.isEqual(
                                            info.getLatestChatMsg()
                                                    .getId(),
                                            latestSessionPreference)) {
                                        info.setGroupUnread(true);
                                        chatInfoResponse.setGroupUnread(true);
                                    } else {
                                        // Only the per-session flag is cleared; the response flag
                                        // stays true once any session in the page has set it.
                                        info.setGroupUnread(false);
                                    }
                                }
                            }
                            // Null results from ChatInfo.fromParser are dropped, not added.
                            if (info != null) {
                                list.add(info);
                            }
                        }
                        chatInfoResponse.setItems(list);
                    } else if ("nextCursor".equals(fieldName)) {
                        // A null nextCursor leaves the response's previous cursor in place.
                        if (jp.nextToken() != JsonToken.VALUE_NULL) {
                            chatInfoResponse.setNextCursor(jp.getText());
                        }
                    } else if ("hasNext".equals(fieldName)) {
                        jp.nextToken();
                        chatInfoResponse
                                .setIsHasNext(jp.getBooleanValue());
                    } else {
                        jp.skipChildren();
                    }
                }

            }
        }
    }

    protected boolean isGroupUnreadEnabled() {
        return true;
    }

    protected String getListKey() {
        return "normalSessions";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getPath() {
        // The fragment's current cursor from cursorParam follows count=20, so each page request
        // carries its paging position.
        return "chat/sessions/normal?count=20" + cursorParam(fragment.getPagingState());
    }

    @Override
    public void restartLoader() {
        // Clearing the flag means a plain restart never inherits a cache load set earlier by
        // loadFromCache.
        fromCache = false;
        super.restartLoader();
    }

    public void loadFromCache() {
        fromCache = true;
        super.restartLoader();
    }
}

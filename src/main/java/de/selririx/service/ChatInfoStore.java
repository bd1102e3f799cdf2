/*
 * Keeps chat infos in a thread-safe in-memory map that is shared as a system service. Entries are
 * keyed by keyOf: the chat id for type 2, and otherwise the current user's id joined to the peer
 * user's id.
 */
package de.selririx.service;

import android.content.Context;
import android.text.TextUtils;

import de.selririx.model.ChatInfo;
import de.selririx.model.UserInfo;

import java.util.concurrent.ConcurrentHashMap;

public class ChatInfoStore extends ConcurrentHashMap<String, ChatInfo> {

    public ChatInfoStore() {
    }

    public static ChatInfoStore getInstance(Context context) {
        ChatInfoStore store = (ChatInfoStore) context.getSystemService("de.selririx.service.ChatInfo");
        if (store == null)
            store = (ChatInfoStore) context.getApplicationContext().getSystemService("de.selririx.service.ChatInfo");
        if (store == null)
            throw new IllegalStateException("ChatInfoStore not available");
        return store;
    }


    /**
     * Null is ignored, and an existing entry with the same key is replaced.
     */
    public void putChatInfo(ChatInfo chatinfo) {
        if (chatinfo != null) {
            final String key = keyOf(chatinfo);
            this.put(key, chatinfo);
        }

    }

    /**
     * A null or empty key returns null without reaching ConcurrentHashMap, which throws on a null
     * key.
     */
    public ChatInfo getChatInfo(String key) {
        return TextUtils.isEmpty(key) ? null : super.get(key);
    }

    /**
     * For chats that are not type 2, a current user a1 and a peer b2 give the key "a1.b2". This
     * needs a logged-in user and a toUser, or it throws NullPointerException.
     */
    public static String keyOf(ChatInfo chatinfo) {
        if (chatinfo.getType() == 2) {
            return chatinfo.getId();
        } else {
            UserInfo myself = AuthHelper.getInstance().getCurrentUser();
            return myself.getId() + "." + chatinfo.getToUser().getId();
        }
    }

    /**
     * Builds a new chat info with only a peer user carrying the given id set here.
     */
    public static ChatInfo createForUserId(String userid) {
        ChatInfo result = new ChatInfo();
        UserInfo user = new UserInfo();
        user.setId(userid);
        result.setToUser(user);
        return result;
    }
}

/*
 * Keeps push bookkeeping in two private preference files: per-type counts for message, post and
 * friend-impression pushes, ids assigned to chat keys, and per-key chat counts. The counts feed
 * getNotificationId and getDisplayMessage, so repeated pushes of a countable type share one
 * notification whose text reports how many arrived.
 */
package de.selririx.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.model.PushInfo;
import de.selririx.prefs.Preferences;

import java.util.HashMap;
import java.util.Map;

public class PushInfoUtils {

	private static PushInfoUtils instance;
	
	private SharedPreferences pushCountPrefs;
	private SharedPreferences chatPushCountPrefs;
	
	private String pushKey(PushInfo info) {
		return ("push" + info.getT());
	}
	
	public static synchronized PushInfoUtils getInstance() {
		if(instance == null) {
			instance = new PushInfoUtils();
		}
		return instance;
	}
	
	private PushInfoUtils() {
		pushCountPrefs = AppContext.getContext().getSharedPreferences("push_count", Context.MODE_PRIVATE);
		chatPushCountPrefs = AppContext.getContext().getSharedPreferences("chat_push_count", Context.MODE_PRIVATE);
	}
	
	public int increasePushCount(PushInfo info) {
		int count = 0;
		if(isCountable(info)) {
			// Non-countable types are neither stored nor counted, and the method returns 0 for
			// them.
			count = getPushCount(info) + 1;
			pushCountPrefs.edit().putInt(pushKey(info), count).commit();
		}
		return count;
	}
	
	public int getPushCount(PushInfo info) {
		return pushCountPrefs.getInt(pushKey(info), 0);
	}
	
	public void resetPushCount(PushInfo info) {
		if(isCountable(info)) {
			pushCountPrefs.edit().remove(pushKey(info)).commit();
		}
	}
	
	public boolean isCountable(PushInfo info) {
		if (info != null) {
			int type = info.getT();
			return type == PushType.Message.getValue() || type == PushType.Post.getValue() || type == PushType.FriendImpression.getValue();
		}
		return false;
	}
	
	public int getNotificationId(PushInfo info){
		// Countable types use their type value as a fixed id (1, 2 or 9); any other push takes a
		// fresh id from Preferences.getNextPushRequestId.
		return isCountable(info) ? info.getT() : Preferences.get(AppContext.getContext()).getNextPushRequestId();
	}
	
	public String getDisplayMessage(PushInfo info, int count) {
		String msg = info.getM();
		// A single push keeps its pushed text. From the second one on, countable types switch to a
		// formatted string with the count, so three posts use push_new_post_format with 3.
		if(count > 1) {
			if(info.getT() == PushType.Post.getValue()) {
				msg = AppContext.getContext().getString(R.string.push_new_post_format, count);
			} else if(info.getT() == PushType.Message.getValue()){
				msg = AppContext.getContext().getString(R.string.push_new_msg_format, count);
			} else if(info.getT() == PushType.FriendImpression.getValue()){
				msg = AppContext.getContext().getString(R.string.push_new_friend_msg_format, count);
			}
		}
		return msg;
	}
	
	public static  Map<String, String> parseQuery(String queryString) {
		Map<String, String> ret = null;
		if (!TextUtils.isEmpty(queryString)) {
			ret = new HashMap<String, String>() ;
			String[] pairFields = queryString.split("&");
			if (pairFields.length > 0) {
				for (String string : pairFields) {
					//取出key value对
					int offset = string.indexOf('=');
					// Each pair needs a non-empty name and a non-empty value, so "a=1&b=&=c&d=2"
					// yields {a=1, d=2}. A repeated name keeps its last value, and empty input
					// returns null rather than an empty map.
					if (offset >= 0 && offset > 0 && offset + 1 < string.length()) {
						String name = Uri.decode(string.substring(0, offset));
						String value = Uri.decode(string.substring(offset + 1));
						ret.put(name, value);
					}
				}
			}
		}
		return ret;
	}
	
	public int increaseKeyCount(String key) {
		int count = pushCountPrefs.getInt(key, 0);
		// ids above 20 are kept once assigned
		if(count > 20) return count;
		// chat_key holds the last id handed out: the first new key gets 21 and the next gets 22,
		// so these ids stay above the type ids 1, 2 and 9.
		int chatKey = pushCountPrefs.getInt("chat_key", 0);
		if(chatKey > 20) {
			count = chatKey + 1;
		} else {
			count = 21;
		}
		
		pushCountPrefs.edit().putInt("chat_key", count).commit();
		pushCountPrefs.edit().putInt(key, count).commit();
		
		return count;
	}
	
	public int getChatCount(String key) {
		return chatPushCountPrefs.getInt(key, 0);
	}
	
	public int increaseChatCount(String key) {
		int count = getChatCount(key) + 1;
		chatPushCountPrefs.edit().putInt(key, count).commit();
		return count;
	}
	
	public void clearChatCounts() {
		chatPushCountPrefs.edit().clear().commit();
	}
}

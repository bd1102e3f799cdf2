/*
 * Wraps the app's default SharedPreferences with typed getters and setters for login, user,
 * location, update, contact, counter and per-account settings. Instances come from get, which asks
 * a Context for a service under a custom name. Every write uses commit, so it is on disk before
 * the method returns. Account-scoped booleans append the stored user account to their key, and two
 * counters advance their stored value on each read.
 */
package de.selririx.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import de.selririx.utils.BuildUtils;

import java.util.Random;

/** 用户偏好保存类 */
public class Preferences {

	/** 偏好保存 */
	public SharedPreferences preferences;
	
	/**
	 * The version name is part of the key, so each app version starts with its own tip level,
	 * which defaults to 2 in getUpdateTip.
	 */
	private static final String updateTipKey = "app_update_tip" + BuildUtils.getVersionName();; 

	public Preferences(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Preferences get(Context context) {
		// Depends on a Context whose getSystemService answers this name. The component context is
		// asked first, then the application context; if neither returns an instance, an
		// IllegalStateException is thrown.
		Preferences ret = (Preferences) context.getSystemService("de.selririx.Preferences");
		if (ret == null) {
			ret = (Preferences) context.getApplicationContext().getSystemService("de.selririx.Preferences");
		}
		if (ret == null) {
			throw new IllegalStateException("Preferences not available");
		} else {
			return ret;
		}
	}

	/** 首次运行 */
	public boolean getFirstRun() {
		// Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
		// committed.
		return preferences.getBoolean("first_run", true);
	}

	public void setFirstRun(boolean value) {
		preferences.edit().putBoolean("first_run", value).commit();
	}
	
	public String getCustomeDeviceId(){
		return preferences.getString("custom_device_id", null);
	}

	/** 当前用户登录会话票据 */
	public String getTicket() {
		return preferences.getString("wuya_ticket_v3", null);
	}

	public void setTicket(String value) {
		preferences.edit().putString("wuya_ticket_v3", value).commit();
	}

	public void clearTicket() {
		preferences.edit().remove("wuya_ticket_v3").commit();
	}

	/** 常量数据 */
	public String getConstants() {
		return preferences.getString("constants", null);
	}

	public void setConstants(String value) {
		preferences.edit().putString("constants", value).commit();
	}

	/** 当前用户 */
	public String getCurrentUser() {
		return preferences.getString("current_userinfo_v3", null);
	}

	public void setCurrentUser(String value) {
		preferences.edit().putString("current_userinfo_v3", value).commit();
	}

	public void clearCurrentUser() {
		preferences.edit().remove("current_userinfo_v3").commit();
	}

	/** 当前用户配置 */
	public String getCurrentUserConfig() {
		return preferences.getString("current_userinfo_config_v3", null);
	}

	public void setCurrentUserConfig(String value) {
		preferences.edit().putString("current_userinfo_config_v3", value).commit();
	}
	
	public void clearCurrentUserConfig() {
		preferences.edit().remove("current_userinfo_config_v3").commit();
	}

	/** 本地保存版本号 */
	public int getLocalCurrentVersion() {
		return preferences.getInt("local_current_version", 0);
	}

	public void setLocalCurrentVersion(int value) {
		preferences.edit().putInt("local_current_version", value).commit();
	}

	/** 	每日拍拍上次记录 */
	public long getDailySpankLastTime() {
		return preferences.getLong("daily_spank_last_time", 0);
	}

	/**
	 * 清除 每日拍拍上次记录
	 */
	public void clearDailySpankLastTime() {
		preferences.edit().remove("daily_spank_last_time").commit();
	}

	/** 上次更新位置的纬度 */
	public String getLastLocationLatitude() {
		// Coordinates are kept as strings; with nothing stored, both latitude and longitude read
		// as "0".
		return preferences.getString("last_location_latitude", "0");
	}

	public void setLastLocationLatitude(String value) {
		preferences.edit().putString("last_location_latitude", value).commit();
	}

	/** 上次更新位置的经度 */
	public String getLastLocationLongitude() {
		return preferences.getString("last_location_longitude", "0");
	}

	public void setLastLocationLongitude(String value) {
		preferences.edit().putString("last_location_longitude", value).commit();
	}
	
	public long getLastLocationTime() {
		return preferences.getLong("last_location_time", 0);
	}

	public void setLastLocationTime(long value) {
		preferences.edit().putLong("last_location_time", value).commit();
	}
	
	public long getLastIgnoreUpdateDate() {
		return preferences.getLong("last_ignore_update_date", 0);
	}

	public void setLastIgnoreUpdateDate() {
		// Records the current time, not a date supplied by the caller.
		preferences.edit().putLong("last_ignore_update_date", System.currentTimeMillis()).commit();
	}

	/** 上次用户登陆的账号 */
	public String getUserAccount() {
		return preferences.getString("user_account_v3", null);
	}

	public void setUserAccount(String value) {
		// This account also names the per-account files opened by BasePreferences and
		// MessageRedPreferences.
		preferences.edit().putString("user_account_v3", value).commit();
	}

	/** 当前版本升级提示级别 */
	public int getUpdateTip() {
      
		return preferences.getInt(updateTipKey, 2);
	}

	public void setUpdateTip(int value) {
		preferences.edit().putInt(updateTipKey, value).commit();
	}
 
	public int getLastRawContactId() {
		return preferences.getInt("last_raw_contact_id", 0);
	}

	public void setLastRawContactId(int value) {
		preferences.edit().putInt("last_raw_contact_id", value).commit();
	}

	public void clearLastRawContactId() {
		preferences.edit().remove("last_raw_contact_id").commit();
	}

	/** 通讯录上传ID */
	public int getContactUpLoadId() {
		return preferences.getInt("contact_upload_id", 0);
	}

	public void setContactUploadId(int value) {
		preferences.edit().putInt("contact_upload_id", value).commit();
	}

	/** 用于自增序列保证uniqueId的唯一自增 */
	public int getUniqueId() {
		// Returns the value from before the increment: on an empty store the first call returns 0
		// and leaves 1, and the next returns 1 and leaves 2.
		int uniqueId = preferences.getInt("unique_id", 0);
		preferences.edit().putInt("unique_id", uniqueId + 1).commit();
		return uniqueId;
	}

	public void setUpdateDataLastTime(long time) {
		preferences.edit().putLong("update_last_time", time).commit();
	}

	public long getUpdateDataLastTime() {
		return preferences.getLong("update_last_time", 0);
	}

	public void clearUpdateDataLastTime() {
		preferences.edit().remove("update_last_time").commit();
	}
	
	public boolean getEffectMode(){
		// Effect mode is on unless false has been stored.
		return preferences.getBoolean("effect_mode", true);
	}
	
	
	/**写入boolean*/
	public boolean saveBoolean(String key,boolean value){
		// Returns whether commit wrote the change.
		return preferences.edit().putBoolean(key, value).commit();
	}
	
	/**读取boolean*/
	public boolean getBoolean(String key,boolean defaultValue){
		return preferences.getBoolean(key, defaultValue);
	}
	
	public boolean getGuideFriendImpression() {
		return getAccountBoolean("guide_friend_impression");
	}
	
	public boolean setAccountBoolean(String key,boolean value){
		String account = getUserAccount();
		// With no stored account, nothing is written and false is returned. Otherwise the key gets
		// "_" plus the account, so "switch_sound" for account "abc" becomes "switch_sound_abc".
		if (TextUtils.isEmpty(account)){
			return false;
		}
		String keys = key + "_" + account;
		return preferences.edit().putBoolean(keys, value).commit();
	}
	
	public boolean getAccountBoolean(String key) {
		String account = getUserAccount();
		// Reads false when no account is stored, and true when the account has never set the key,
		// so the sound, vibrate, whisper and impression switches start enabled.
		if (TextUtils.isEmpty(account)){
			return false;
		}
		String keys = key + "_" + account;
		return preferences.getBoolean(keys, true);
	}
	
	public boolean getWhisperKey(){
		return getAccountBoolean("preference_whisper");
	}
	
	public String getUid(){
		return preferences.getString("app_uid", null);
	}
	
	public boolean getLastShowDialog(){
		return preferences.getBoolean("last_show_update_dialog_v2", false);
	}
	
	public void setLastShowDialog(boolean show){
		preferences.edit().putBoolean("last_show_update_dialog_v2", show).commit();
	}
	
	public int getNextPushRequestId(){
		// Counts down from a random start below 0xffffff and saves the result after each call;
		// values under 1 wrap to 0xffffff. Starting from a stored 1, the next result is 0xffffff,
		// then 0xfffffe, so results stay in 1..0xffffff and are never 0.
		int requestId = preferences.getInt("push_request_id", new Random().nextInt(0xffffff));
		requestId = requestId - 1;
		if(requestId < 1){
			requestId = 0xffffff;
		}
		preferences.edit().putInt("push_request_id", requestId).commit();
		return requestId;
	}

	/** 保存表情面板的高度 */
	public void setEmojiHeight(int value) {
		preferences.edit().putInt("emoji_height", value).commit();
	}
	
	public int getEmojiHeight() {
		// Reads -1 when no height has been saved.
		return preferences.getInt("emoji_height", -1);
	}

	public void setLogLastUploadTime(long time) {
		preferences.edit().putLong("log_last_upload_time", time).commit();
	}
	
	public long getLogLastUploadTime() {
		// A missing key returns the current time without storing it; a stored value below 1 is
		// replaced by the current time and saved.
		long time = preferences.getLong("log_last_upload_time", System.currentTimeMillis());
		if(time < 1) {
			time = System.currentTimeMillis();
			setLogLastUploadTime(time);
		}
		return time;
	}
	
	public void setTimelineAllUserIndex(int position){
		preferences.edit().putInt("timelinealluser_index", position).commit();
	}

	public int getTimelineAllUserIndex(){
		// Both timeline indexes read -1 when nothing is stored.
		return preferences.getInt("timelinealluser_index", -1);
	}
	
	public void setTimelineAllUserFilterIndex(int position){
		preferences.edit().putInt("timelinealluser_filter_index", position).commit();
	}

	public int getTimelineAllUserFilterIndex(){
		return preferences.getInt("timelinealluser_filter_index", -1);
	}
	
	public void setInt(String key,int value){
		// setInt and getInt use the raw key with no account suffix, unlike setAccountBoolean.
		preferences.edit().putInt(key, value).commit();
	}
	
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	public boolean setSwitchSound(boolean state) {
		return setAccountBoolean("switch_sound", state);
	}

	public boolean getSwitchSound() {
		return getAccountBoolean("switch_sound");
	}
	
	public boolean setSwitchVibrate(boolean state){
		return setAccountBoolean("switch_vibrate", state);
	}
	
	public boolean getSwitchVibrate(){
		return getAccountBoolean("switch_vibrate");
	}
	
	/** 总未读数 */
	public boolean setUnreadValue(String name, String value) {
		// Each name maps to its own key, "gunread" plus the name, so the name "chat" uses
		// "gunreadchat"; unset values read as an empty string.
		return preferences.edit().putString(unreadKey(name), value).commit();
	}

	public String getUnreadValue(String name) {
		return preferences.getString(unreadKey(name), "");
	}
	
	private String unreadKey(String name) {
		return "gunread" + name;
	}
}

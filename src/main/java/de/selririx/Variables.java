/*
 * Keeps process-wide UI state in static fields: unread indicators and counts, timestamps, a
 * bit-flag set, a reload marker and a one-shot timeline refresh flag. Nothing here is
 * synchronized, and the values last only as long as the process. The exception is msgUpdate, which
 * is loaded from and written through to Preferences by way of AppContext. Because of that,
 * AppContext must hold a context before either of those two methods runs.
 */
package de.selririx;

import de.selririx.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class Variables {
    private static boolean friendUnread = false;
    private static boolean inboxUnread = false;
    private static boolean messageUnread = false;
    private static int tabMeUnreadCount = 0;
    private static int newMsgUnreadCount = 0;
    private static long latestFollower = 0l;
    private static int chatUnreadCount = 0;
    private static boolean showDialog = false;
    private static long msgLastTime = 0l;
    private static int msgUpdate = 0;
    private static long countDownTimeStamp=0l;
    private static boolean needReLoad=false;
    private static long resetPasswordTimeCount=0;
    private static boolean timelineRefresh = false;
    /**
     * Bit set used by setFlag, consumeFlag, hasFlag and clearFlag. A flag argument may carry
     * several bits, and the checks need all of them to be set.
     */
    private static int flags =0;
    public static boolean flagEnabled = false;
    public static List<String> pendingTags = new ArrayList<String>();

    
    /**
     * ORs in every bit of flag. For example, flags 0b001 with setFlag(0b110) becomes 0b111.
     */
    public static void setFlag(int flag) {
        if ((flags & flag) != flag) {
            flags = flags | flag;
        }
    }

    /**
     * XOR runs only when every bit of flag is set, so here it always clears those bits. For
     * example, flags 0b011 with consumeFlag(0b001) leaves 0b010 and returns true, while
     * consumeFlag(0b101) returns false and leaves flags as they were.
     */
    public static boolean consumeFlag(int flag) {
        if ((flags & flag) == flag) {
            flags = flags ^ flag;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passing 0 always returns true, because (flags & 0) == 0.
     */
    public static boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Clears the bits only when all of them are set. For example, flags 0b010 with
     * clearFlag(0b011) changes nothing.
     */
    public static void clearFlag(int flag) {
        if ((flags & flag) == flag) {
            flags = flags ^ flag;
        }
    }
    
    public static long getResetPasswordTimeCount() {
        return resetPasswordTimeCount;
    }

    public static void setResetPasswordTimeCount(long resetPasswordTimeCount) {
        Variables.resetPasswordTimeCount = resetPasswordTimeCount;
    }

    public static boolean isIsShowDialog() {
        return showDialog;
    }

    public static void setIsShowDialog(boolean showDialog) {
        Variables.showDialog = showDialog;
    }
    
    public static boolean isFriendUnread() {
        return friendUnread;
    }

    public static boolean isInboxUnread() {
        return inboxUnread;
    }

    public static void setInboxUnread(boolean unread) {
        inboxUnread = unread;
    }
    
    public static boolean isMessageUnread() {
        return messageUnread;
    }
    
    public static void setMessageUnread(boolean unread) {
        messageUnread = unread;
    }
    
    /**
     * Only the sign of count is kept: any value above zero marks messages unread, and zero or a
     * negative value clears the mark.
     */
    public static void setMessageUnreadCount(int count) {
        setMessageUnread(count > 0);
    }
    
    public static int getChatUnreadCount() {
        return chatUnreadCount;
    }

    /**
     * Updating the chat count also sets inboxUnread, so the two never disagree after this call.
     */
    public static void setChatUnreadCount(int count) {
        chatUnreadCount = count;
        setInboxUnread(chatUnreadCount > 0);
    }
    
    public static long getMsgLastTime() {
        return msgLastTime;
    }

    public static void setMsgLastTime(long msgLastTime) {
        Variables.msgLastTime = msgLastTime;
    }

    public static long getCountDownTimeStamp() {
        return countDownTimeStamp;
    }

    public static void setCountDownTimeStamp(long countDownTimeStamp) {
        Variables.countDownTimeStamp = countDownTimeStamp;
    }

    public static int getMsgUpdate() {
        // Zero means not loaded yet, so a stored value of 0 makes each call read Preferences
        // again.
        if (msgUpdate == 0) {
            msgUpdate = Preferences.get(AppContext.getContext()).getUpdateTip();
        }
        return msgUpdate;
    }

    /**
     * Writes both the cached value and the stored preference, so later processes see it through
     * getMsgUpdate.
     */
    public static void setMsgUpdate(int msgUpdate) {
        Variables.msgUpdate = msgUpdate;
        Preferences.get(AppContext.getContext()).setUpdateTip(msgUpdate);
    }

    public static boolean isNeedReLoad() {
        return needReLoad;
    }

    public static void setNeedReLoad(boolean needReLoad) {
        Variables.needReLoad = needReLoad;
    }

    public static long getLatestFollower() {
        return latestFollower;
    }

    public static void setLatestFollower(long latestFollower) {
        Variables.latestFollower = latestFollower;
    }

    public static int getTabMeUnreadCount() {
        return tabMeUnreadCount;
    }

    public static void setTabMeUnreadCount(int count) {
        tabMeUnreadCount = count;
    }

    public static int getNewMsgUnreadCount() {
        return newMsgUnreadCount;
    }

    public static void setNewMsgUnreadCount(int newMsgUnreadCount) {
        Variables.newMsgUnreadCount = newMsgUnreadCount;
    }

    public static void setTimelineRefresh(boolean need) {
        timelineRefresh = need;
    }

    /**
     * Read-and-reset, so only the first caller after setTimelineRefresh(true) gets true.
     */
    public static boolean consumeTimelineRefresh() {
        boolean ret = timelineRefresh;
        timelineRefresh = false;
        return ret;
    }

}

/*
 * Holds the login session: a ticket plus the current user and user config, each cached in a field
 * and loaded lazily from Preferences. When a user config exists it is the source of the current
 * user; otherwise the user comes from its own stored JSON. Writes update both the cache and
 * Preferences. clearSession wipes the cache, cookies, stored session data and the push client id
 * together.
 */
package de.selririx.service;

import android.content.Context;
import android.text.TextUtils;

import de.selririx.AppContext;
import de.selririx.api.PersistentCookieStore;
import de.selririx.model.Gender;
import de.selririx.model.UserConfigInfo;
import de.selririx.model.UserInfo;
import de.selririx.prefs.Preferences;

public class AuthHelper {

    private String ticket;
    private UserInfo currentUser;
    private UserConfigInfo currentUserConfig;
    private Context context;

    public AuthHelper(Context context) {
        this.context = context;
    }

    /**
     * Tries the app context and then its application context, and throws IllegalStateException if
     * neither returns the helper.
     */
    public static AuthHelper getInstance() {
        final Context localContext = AppContext.getContext();
        AuthHelper authhelper = (AuthHelper) localContext.getSystemService("de.selririx.service.AuthHelper");
        if (authhelper == null)
            authhelper = (AuthHelper) localContext.getApplicationContext().getSystemService("de.selririx.service.AuthHelper");
        if (authhelper == null) {
            throw new IllegalStateException("AuthHelper not available");
        }
        return authhelper;
    }

    /**
     * The ticket is cached once it is non-empty, while an empty stored ticket is read again from
     * Preferences on every call.
     */
    public String getTicket() {
        if (!TextUtils.isEmpty(ticket)) {
            return ticket;
        }
        ticket = Preferences.get(context).getTicket();
        return ticket;

    }

    /**
     * The fields are nulled first and the stored values cleared next, so later getters fall back
     * to Preferences and find nothing to load.
     */
    public void clearSession() {
        ticket = null;
        currentUser = null;
        currentUserConfig = null;
        PersistentCookieStore.getInstance(context).clear();
        final Preferences pref = Preferences.get(context);
        pref.clearTicket();
        pref.clearLastRawContactId();
        pref.clearUpdateDataLastTime();
        pref.clearCurrentUser();
        pref.clearCurrentUserConfig();
        pref.clearDailySpankLastTime();
        PushService.getService(context).clearGetuiPushCid();


    }

    /**
     * Logged in means a non-empty ticket and a loadable user; a ticket with no stored user or
     * config gives false.
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(getTicket()) && this.getCurrentUser() != null;
    }

    public String getUserUid() {
        final UserInfo userinfo = getCurrentUser();
        return userinfo != null ? userinfo.getId() : null;
    }

    /**
     * Any exception during loading or parsing is printed and turned into null, so a missing user
     * looks the same as unreadable JSON. The currentUser field is written here but not read first,
     * so the fallback JSON is parsed on every call.
     */
    public UserInfo getCurrentUser() {
        try {
            UserConfigInfo userConfigInfo = getCurrentUserConfig();
            if (userConfigInfo != null) {

                // When a config exists, its embedded user is returned even if separate user JSON
                // is also stored.
                return userConfigInfo.getUser();
            } else {
                String userConfigJson = Preferences.get(context).getCurrentUser();
                if (!TextUtils.isEmpty(userConfigJson)) {
                    currentUser = UserInfo.fromJson(userConfigJson);
                    return currentUser;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a successful parse is cached; a missing or unparsable config is tried again from
     * Preferences on each call.
     */
    public UserConfigInfo getCurrentUserConfig() {
        if (currentUserConfig != null) {
            return currentUserConfig;
        } else {


            try {
                String userConfigJson = Preferences.get(context).getCurrentUserConfig();
                if (!TextUtils.isEmpty(userConfigJson)) {
                    currentUserConfig = UserConfigInfo.fromJson(userConfigJson);
                    return currentUserConfig;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }

    /**
     * Gives false when no user can be loaded or the gender is None; getCurrentUser may reparse
     * stored JSON on each of its two calls.
     */
    public boolean isGenderChoosed() {
        return getCurrentUser() != null && getCurrentUser().getGender() != Gender.None;
    }

    /**
     * With a config present, the user is stored inside it and the whole config is rewritten;
     * otherwise only the standalone user JSON is written. Any failure becomes a RuntimeException
     * that does not carry the cause.
     */
    public void setCurrentUser(UserInfo userinfo) {
        try {
            currentUser = userinfo;
            UserConfigInfo userConfigInfo = getCurrentUserConfig();

            if (userConfigInfo != null) {
                userConfigInfo.setUser(userinfo);
                setCurrentUserConfig(userConfigInfo);
            } else {
                Preferences.get(context).setCurrentUser(UserInfo.toJson(userinfo));
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to write current user");
        }
    }

    /**
     * Gives false when no user can be loaded; otherwise checkUserComplete decides.
     */
    public boolean isCompletedData() {
        UserInfo userInfo = getCurrentUser();
        return userInfo != null && checkUserComplete(userInfo);

    }

    /**
     * Every field listed must be set: strings non-empty, gender neither null nor None, birth
     * non-zero, and the three school fields non-null. For example, a user with every field filled
     * except an empty hobby gives false. A null userInfo throws.
     */
    public boolean checkUserComplete(UserInfo userInfo) {
        return !TextUtils.isEmpty(userInfo.getIdentification())
                && !TextUtils.isEmpty(userInfo.getName())
                && userInfo.getGender() != null
                && userInfo.getGender() != Gender.None
                && userInfo.getBirth() != 0
                && !TextUtils.isEmpty(userInfo.getSignature())
                && !TextUtils.isEmpty(userInfo.getHome())
                && !TextUtils.isEmpty(userInfo.getHobby())
                && !TextUtils.isEmpty(userInfo.getName())
                && userInfo.getSchool() != null
                && userInfo.getAcademy() != null
                && userInfo.getSeniorSchool() != null;
    }

    /**
     * A null config is ignored and leaves the cache and Preferences unchanged. The cache is set
     * before the write, so a failed write still leaves the new config cached.
     */
    public void setCurrentUserConfig(UserConfigInfo userConfigInfo) {
        try {
            if (userConfigInfo != null) {
                currentUserConfig = userConfigInfo;
                Preferences.get(context).setCurrentUserConfig(
                        UserConfigInfo.toJson(userConfigInfo));
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to write current userConfig");
        }
    }

}

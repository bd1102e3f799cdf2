/*
 * Maps API meta codes to messages shown to the user. A static table from int code to text is
 * filled once when the class loads, with each text taken from the app's string resources.
 * messageFor looks up a code and returns a fixed fallback text for codes without an entry.
 */
package de.selririx.api;

import android.text.TextUtils;
import android.util.SparseArray;

import de.selririx.AppContext;
import de.selririx.R;

public class SystemMessageHelper {

    /**
     * SparseArray maps int keys to values without boxing; it holds one entry per code, and a later
     * put with the same key would replace the earlier text.
     */
    private static SparseArray<String> messages = new SparseArray<String>();

    static {
        // The texts are resolved once at class load with the context current at that moment.
        // AppContext.getContext() must therefore already return a context when this class is first
        // used, and the texts do not follow a later locale change.
        messages.put(ApiResponseCode.CODE_NONE, AppContext.getContext().getString(R.string.network_error_message));
        messages.put(ApiResponseCode.CODE_40000, AppContext.getContext().getString(R.string.forbidden));
        messages.put(ApiResponseCode.CODE_40001, AppContext.getContext().getString(R.string.mobile_or_password_invalid));
        messages.put(ApiResponseCode.CODE_40002, AppContext.getContext().getString(R.string.mobile_not_exist));
        messages.put(ApiResponseCode.CODE_40003, AppContext.getContext().getString(R.string.registered_already));
        messages.put(ApiResponseCode.CODE_40004, AppContext.getContext().getString(R.string.code_send_too_fast));
        messages.put(ApiResponseCode.CODE_40005, AppContext.getContext().getString(R.string.code_invalid));
        messages.put(ApiResponseCode.CODE_40006, AppContext.getContext().getString(R.string.code_expired));
        messages.put(ApiResponseCode.CODE_40007, AppContext.getContext().getString(R.string.user_blocked));
        messages.put(ApiResponseCode.CODE_40008, AppContext.getContext().getString(R.string.comment_content_too_long));
        messages.put(ApiResponseCode.CODE_40009, AppContext.getContext().getString(R.string.post_content_too_long));
        messages.put(ApiResponseCode.CODE_40010, AppContext.getContext().getString(R.string.tag_content_too_long));
        messages.put(ApiResponseCode.CODE_40011, AppContext.getContext().getString(R.string.tag_subscribe_max));
        messages.put(ApiResponseCode.CODE_40012, AppContext.getContext().getString(R.string.image_upload_error));
        messages.put(ApiResponseCode.CODE_40013, AppContext.getContext().getString(R.string.post_deleted));
        messages.put(ApiResponseCode.CODE_40014, AppContext.getContext().getString(R.string.spammer));
        messages.put(ApiResponseCode.CODE_40015, AppContext.getContext().getString(R.string.banned));
        messages.put(ApiResponseCode.CODE_40016, AppContext.getContext().getString(R.string.op_too_fast));
        messages.put(ApiResponseCode.CODE_40017, AppContext.getContext().getString(R.string.change_group_too_fast));
        messages.put(ApiResponseCode.CODE_40018, AppContext.getContext().getString(R.string.message_content_too_long));
        messages.put(ApiResponseCode.CODE_40019, AppContext.getContext().getString(R.string.friend_impression_too_long));
        messages.put(ApiResponseCode.CODE_40020, AppContext.getContext().getString(R.string.friend_impression_too_fast_non_friend));
        messages.put(ApiResponseCode.CODE_40021, AppContext.getContext().getString(R.string.friend_impression_too_fast_friend));
        messages.put(ApiResponseCode.CODE_40022, AppContext.getContext().getString(R.string.friend_impression_blocked));
        messages.put(ApiResponseCode.CODE_40023, AppContext.getContext().getString(R.string.friendimpression_too_fast));
        messages.put(ApiResponseCode.CODE_40024, AppContext.getContext().getString(R.string.old_password_err));
        messages.put(ApiResponseCode.CODE_40025, AppContext.getContext().getString(R.string.mobile_not_bind));
        messages.put(ApiResponseCode.CODE_40026, AppContext.getContext().getString(R.string.meta_code_school_invalid));
        messages.put(ApiResponseCode.CODE_40027, AppContext.getContext().getString(R.string.meta_code_user_chat_block));
        messages.put(ApiResponseCode.CODE_40028, AppContext.getContext().getString(R.string.meta_code_user_identification_err));
        messages.put(ApiResponseCode.CODE_40029, AppContext.getContext().getString(R.string.meta_code_user_identification_exist));
        messages.put(ApiResponseCode.CODE_40030, AppContext.getContext().getString(R.string.meta_code_user_followed_failed));
        messages.put(ApiResponseCode.CODE_40031, AppContext.getContext().getString(R.string.meta_code_audio_too_long));
        messages.put(ApiResponseCode.CODE_40032, AppContext.getContext().getString(R.string.meta_code_audio_upload_error));
        messages.put(ApiResponseCode.CODE_40033, AppContext.getContext().getString(R.string.meta_code_audio_chat_forbidden));
        messages.put(ApiResponseCode.CODE_40034, AppContext.getContext().getString(R.string.msg_no_contacts));

        // These four codes are keyed by literal int values instead of ApiResponseCode constants; a
        // lookup must use exactly these numbers.
        messages.put(40035, AppContext.getContext().getString(R.string.msg_photo_content_too_long));
        messages.put(40036, AppContext.getContext().getString(R.string.msg_photo_deleted));
        messages.put(40037, AppContext.getContext().getString(R.string.meta_code_unregistered));
        messages.put(40038, AppContext.getContext().getString(R.string.meta_code_userblock));
    }

    public static String messageFor(int metaCode) {

        // TextUtils.isEmpty treats both null and "" as empty, so a code with no entry, or with an
        // empty resource text, gets the fallback. Example: messageFor(40037) returns the
        // meta_code_unregistered text, while an unlisted code such as 99999 returns the fallback.
        if (!TextUtils.isEmpty(messages.get(metaCode))) {
            return messages.get(metaCode);
        } else {
            // The fallback text is fixed in code rather than taken from resources, so it does not
            // change with the app's language.
            return "发生错误了，请联系我们！";
        }
    }
}

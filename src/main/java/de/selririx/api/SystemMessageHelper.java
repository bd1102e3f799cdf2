package de.selririx.api;

import android.text.TextUtils;
import android.util.SparseArray;

import de.selririx.AppContext;

/**
 * Maps meta codes from the server to localized messages.
 */
public class SystemMessageHelper {

    /**
     * Filled once, when the class is first used. AppContext.getContext() must already return a
     * context by then, or class initialization fails and later calls to the class fail too.
     */
    private static SparseArray<String> messages = new SparseArray<String>();

    static {
        // If two constants share a value, the later put silently replaces the earlier message.
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624175, AppContext.getContext().getString(2131624175));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624048, AppContext.getContext().getString(2131624048));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624137, AppContext.getContext().getString(2131624137));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624136, AppContext.getContext().getString(2131624136));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624243, AppContext.getContext().getString(2131624243));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131623977, AppContext.getContext().getString(2131623977));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131623974, AppContext.getContext().getString(2131623974));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131623973, AppContext.getContext().getString(2131623973));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624347, AppContext.getContext().getString(2131624347));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131623979, AppContext.getContext().getString(2131623979));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624205, AppContext.getContext().getString(2131624205));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624312, AppContext.getContext().getString(2131624312));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624313, AppContext.getContext().getString(2131624313));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624085, AppContext.getContext().getString(2131624085));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624206, AppContext.getContext().getString(2131624206));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624298, AppContext.getContext().getString(2131624298));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131623958, AppContext.getContext().getString(2131623958));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624190, AppContext.getContext().getString(2131624190));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131623966, AppContext.getContext().getString(2131623966));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624120, AppContext.getContext().getString(2131624120));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624058, AppContext.getContext().getString(2131624058));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624057, AppContext.getContext().getString(2131624057));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624056, AppContext.getContext().getString(2131624056));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624055, AppContext.getContext().getString(2131624055));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624059, AppContext.getContext().getString(2131624059));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624188, AppContext.getContext().getString(2131624188));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624135, AppContext.getContext().getString(2131624135));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624127, AppContext.getContext().getString(2131624127));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624129, AppContext.getContext().getString(2131624129));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624131, AppContext.getContext().getString(2131624131));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624132, AppContext.getContext().getString(2131624132));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624130, AppContext.getContext().getString(2131624130));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624125, AppContext.getContext().getString(2131624125));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624126, AppContext.getContext().getString(2131624126));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624124, AppContext.getContext().getString(2131624124));
        messages.put(ApiResponseCode.ERROR_WITH_MESSAGE_2131624156, AppContext.getContext().getString(2131624156));

        // These four codes are keyed by literal values rather than ApiResponseCode constants.
        // Their keys must not collide with the constants above, or one message replaces another.
        messages.put(40035, AppContext.getContext().getString(2131624161));
        messages.put(40036, AppContext.getContext().getString(2131624162));
        messages.put(40037, AppContext.getContext().getString(2131624128));
        messages.put(40038, AppContext.getContext().getString(2131624133));
    }

    /**
     * Returns the message for a known code, and fixed fallback text for any other code.
     */
    public static String messageFor(int metaCode) {

        // SparseArray.get returns null for an unknown code. TextUtils.isEmpty treats null and ""
        // alike, so both give the fallback text.
        if (!TextUtils.isEmpty(messages.get(metaCode))) {
            return messages.get(metaCode);
        } else {
            return "发生错误了，请联系我们！";
        }
    }
}

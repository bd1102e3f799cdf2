/*
 * Reads the metadata object of a response, a numeric code and a timestamp, from a Jackson stream
 * positioned on its START_OBJECT or on a JSON null. Unknown keys are stepped over together with
 * their values.
 */
package de.selririx.model;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import de.selririx.utils.NumberUtils;

public class Meta {
    private int code;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @SuppressWarnings("deprecation")
    public static Meta parse(Context context, JsonParser parser) throws IOException {
        // Created on the first non-empty field name, so a JSON null or an empty object returns
        // null.
        Meta meta = null;
        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                if (!TextUtils.isEmpty(fieldName)) {
                    if (meta == null) {
                        meta = new Meta();
                    }
                }
                if ("code".equals(fieldName)) {
                    parser.nextToken();
                    // getText gives the textual form of both string and number tokens, so 7 and
                    // "7" both reach NumberUtils.parseInt.
                    String codeString = parser.getText();
                    int code = NumberUtils.parseInt(codeString);
                    meta.code = code;
                } else if ("timestamp".equals(fieldName)) {
                    parser.nextToken();
                    long timestamp = parser.getLongValue();
                    meta.timestamp = timestamp;
                }else {
                    // Unlike the other parsers, this steps onto the value first, so skipChildren
                    // skips a whole nested object or array in one go and does nothing for a
                    // scalar. continue then reads the next field name.
                    parser.nextToken();
                    parser.skipChildren();
                    continue;
                }

            }
        }
        return meta;
    }
    

    @Override
    public String toString() {
        // Prints only the code; the timestamp is left out.
        return "meta:{" + "code=" + code + "}";
    }
}

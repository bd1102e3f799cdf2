/*
 * Streams a JSON file of emotion packages into a caller-supplied BaseResponse with Jackson's token
 * parser, without building a tree. parseFile opens the file and hands the stream to parseStream.
 * parseStream walks the top-level fields, passing "meta" to Meta.parse and "data" to parseData.
 * parseData goes through parsePackages to parsePackageList, which fills items, nextCursor and
 * hasNext. Every level advances the same parser, so each method must leave it on the last token of
 * what it read for the caller's loop to keep its place.
 */
package de.selririx.api.request;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.selririx.AppContext;
import de.selririx.model.BaseResponse;
import de.selririx.model.EmotionPackage;
import de.selririx.model.Meta;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadWuyaPackagesIcon {

    public void parseFile(File file, BaseResponse<EmotionPackage> baseResponse) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        try {
            parseStream(inputStream, baseResponse);
        } finally {
            inputStream.close();
        }
    }

    private BaseResponse<EmotionPackage> parseStream(
            InputStream inputStream, BaseResponse<EmotionPackage> baseResponse)
            throws IOException {
        JsonFactory f = new JsonFactory();
        // The parser reads tokens lazily from the open stream, so the file must stay open until
        // the loop below ends.
        JsonParser jp = f.createJsonParser(inputStream);

        // The loop stops at the first END_OBJECT it meets, or at the end of input, so each nested
        // value must be fully consumed before the next turn.
        while (jp.nextToken() != JsonToken.END_OBJECT && jp.getCurrentToken() != null) {
            String fieldName = jp.getCurrentName();
            if (fieldName != null) {
                if ("meta".equals(fieldName)) {
                    jp.nextToken(); // move to {
                    Meta meta = Meta.parse(AppContext.getContext(),
                            jp);
                    if (meta != null) {
                    }
                    continue;
                } else if ("data".equals(fieldName)) {
                    // After parsePackages returns, the parser sits on the closing brace of the
                    // data object, and the skipChildren below does nothing on an END_OBJECT.
                    parseData(fieldName, jp, baseResponse);
                }
                // On a field name this does nothing. The next turn lands on that field's value,
                // whose current name is still the key, and skipChildren then skips a nested object
                // or array whole.
                jp.skipChildren();
            }
        }
        jp.close(); // important to close both parser and underlying stream

        return baseResponse;
    }


    /**
     * parseStream discards the returned object, so results reach parseFile's caller only when a
     * non-null baseResponse is passed in.
     */
    public BaseResponse<EmotionPackage> parseData(String key, JsonParser jp,
            BaseResponse<EmotionPackage> success) throws IOException {
        if (success == null) {
            success = new BaseResponse<EmotionPackage>();
        }
        parsePackages(jp, success);
        return success;
    }

    private void parsePackages(JsonParser jp, BaseResponse<EmotionPackage> success)
            throws IOException {
        // Steps from the "data" field name onto its value; a null value returns with the response
        // untouched.
        jp.nextToken();
        if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            if (fieldName != null) {
                // This check runs while the current token is still the field name. A null packages
                // value is returned from at the top of parsePackageList after the parser is moved
                // onto it.
                if ("packages".equals(fieldName) && jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    jp.nextToken(); // move to object
                    parsePackageList(jp, success);
                } else {
                    jp.skipChildren();
                }
            }
        }
    }

    private void parsePackageList(JsonParser jp, BaseResponse<EmotionPackage> success)
            throws IOException {
        if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            if (fieldName != null) {
                if ("list".equals(fieldName)) {
                    jp.nextToken(); // move to [
                    // New packages are appended to any items already present. For example, 3
                    // existing items plus 2 parsed ones give 5, so repeated parses accumulate.
                    List<EmotionPackage> emotionPackages = success.getItems();
                    if (emotionPackages == null) {
                        emotionPackages = new ArrayList<EmotionPackage>();
                    }

                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        EmotionPackage emotionPackage = EmotionPackage.parse(jp);
                        if (emotionPackage != null) {
                            emotionPackages.add(emotionPackage);
                        }
                    }
                    // Setting the list back is needed when the list was newly created because
                    // items was null.
                    success.setItems(emotionPackages);
                } else if ("nextCursor".equals(fieldName)) {
                    // A null cursor leaves any earlier cursor in place.
                    if (jp.nextToken() != JsonToken.VALUE_NULL) {
                        success.setNextCursor(jp.getText());
                    }
                } else if ("hasNext".equals(fieldName)) {
                    jp.nextToken();
                    // getBooleanValue throws if the value is not a JSON boolean.
                    success.setIsHasNext(jp.getBooleanValue());
                } else {
                    jp.skipChildren();
                }
            }
        }
    }
}

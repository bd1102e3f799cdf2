/*
 * One entry of a multi-part message, made of optional text, an image and a target page, parsed
 * from a Jackson object. parse starts on the element's START_OBJECT or VALUE_NULL and ends on its
 * END_OBJECT, which lets the array loop in MultBodyMsg.parse move on to the next element.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class MultBodyMsgItem {
    private String text;
    private ImageInfo image;
    private PushInfo gotoPage;

    public PushInfo getGotoPage() {
        return gotoPage;
    }

    public void setGotoPage(PushInfo gotoPage) {
        this.gotoPage = gotoPage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ImageInfo getImage() {
        return image;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    @SuppressWarnings("deprecation")
    public static MultBodyMsgItem parse(JsonParser parser) throws IOException {
        // Null for a JSON null or an empty object, and the caller's list stores that null as it
        // is.
        MultBodyMsgItem bodyMsgItem = null;

        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();

                if (fieldName != null) {
                    if (bodyMsgItem == null) {
                        bodyMsgItem = new MultBodyMsgItem();
                    }

                    if ("text".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsgItem.text = parser.getText();
                    } else if ("image".equals(fieldName)) {
                        parser.nextToken();                      
                        bodyMsgItem.image = ImageInfo.parse(parser);
                    } else if ("gotoPage".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsgItem.gotoPage = PushInfo.parseFromJson(parser);
                    } else {
                        // An unknown key arrives here twice: once on its name, where skipChildren
                        // does nothing, and again on its value, where a nested object or array is
                        // skipped whole.
                        parser.skipChildren();
                    }
                }
            }
        }
        return bodyMsgItem;
    }
}

/*
 * Holds a card message read from JSON by parse, which has the same pull-loop shape as the other
 * model parsers. There are no setters, so parse is the only way to fill the fields. gotoPage
 * reuses PushInfo's parser, so the card's target is read the same way as a push payload.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Single-part card message: title, text, hint, cover image and a target page.
 */
public class SingleBodyMsg {
    private String title;
    private String text;
    private String hint;
    private ImageInfo coverImage;
    private PushInfo gotoPage;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }

    public ImageInfo getCoverImage() {
        return coverImage;
    }

    public PushInfo getGotoPage() {
        return gotoPage;
    }

    /**
     * Returns null for a JSON null or an empty object.
     */
    public static SingleBodyMsg parse(JsonParser parser) throws IOException {
        // bodyMsg is created only when the first named field appears, so both a JSON null and "{}"
        // return null.
        SingleBodyMsg bodyMsg = null;
        // A nested check replaces an early return, and every path reaches the single return at the
        // end.
        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                if (fieldName != null) {
                    if (bodyMsg == null) {
                        bodyMsg = new SingleBodyMsg();
                    }
                    if ("title".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsg.title = parser.getValueAsString();
                    } else if ("text".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsg.text = parser.getValueAsString();
                    } else if ("hint".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsg.hint = parser.getValueAsString();
                    } else if ("coverImage".equals(fieldName)) {
                        parser.nextToken();
                        // ImageInfo.parse gets the parser on the cover image's value token. It
                        // must stop on that object's END_OBJECT so the outer loop does not end
                        // early.
                        bodyMsg.coverImage = ImageInfo.parse(parser);
                    } else if ("gotoPage".equals(fieldName)) {
                        parser.nextToken();
                        // PushInfo.parseFromJson returns null for a JSON null, so a null gotoPage
                        // stays null here.
                        bodyMsg.gotoPage = PushInfo.parseFromJson(parser);
                    } else {
                        parser.skipChildren();
                    }
                }
            }
        }
        return bodyMsg;
    }
}

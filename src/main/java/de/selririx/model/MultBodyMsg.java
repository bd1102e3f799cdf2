/*
 * Holds a multi-part message made of a title, a cover image, a target page and a list of items,
 * parsed from a Jackson stream positioned on its START_OBJECT or on a JSON null. The scalar and
 * nested fields use the same step-to-value pattern as the other parsers. Each element of the items
 * array is passed in order to MultBodyMsgItem.parse, which must stop on that element's END_OBJECT
 * for the array loop to stay aligned.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultBodyMsg {
    private List<MultBodyMsgItem> items;
    private PushInfo gotoPage;
    private String title;
    private ImageInfo coverImage;

    public List<MultBodyMsgItem> getItems() {
        return items;
    }

    public void setItems(List<MultBodyMsgItem> items) {
        this.items = items;
    }

    public PushInfo getGotoPage() {
        return gotoPage;
    }

    public void setGotoPage(PushInfo gotoPage) {
        this.gotoPage = gotoPage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageInfo getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(ImageInfo coverImage) {
        this.coverImage = coverImage;
    }

    @SuppressWarnings("deprecation")
    public static MultBodyMsg parse(JsonParser parser) throws IOException {
        // Null unless the object has at least one field.
        MultBodyMsg bodyMsg = null;

        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();

                if (fieldName != null) {
                    if (bodyMsg == null) {
                        bodyMsg = new MultBodyMsg();
                    }

                    if ("title".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsg.title = parser.getText();
                    } else if ("coverImage".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsg.coverImage = ImageInfo.parse(parser);
                    } else if ("gotoPage".equals(fieldName)) {
                        parser.nextToken();
                        bodyMsg.gotoPage = PushInfo.parseFromJson(parser);
                    } else if ("items".equals(fieldName)) {
                        parser.nextToken();
                        // A null items value leaves the list null rather than empty, so getItems
                        // can return null.
                        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                            // If items appears twice, the second array is appended to the same
                            // list.
                            if (bodyMsg.items == null) {
                                bodyMsg.items = new ArrayList<MultBodyMsgItem>();
                            }

                            // Each nextToken lands on an element's START_OBJECT, which is where
                            // MultBodyMsgItem.parse expects to begin. A null element becomes a
                            // null entry, so [ {...}, null ] gives two entries and the second one
                            // is null.
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                MultBodyMsgItem msgItem = MultBodyMsgItem.parse(parser);
                                bodyMsg.items.add(msgItem);
                            }
                        }
                    } else {
                        parser.skipChildren();
                    }
                }
            }
        }
        return bodyMsg;
    }
}

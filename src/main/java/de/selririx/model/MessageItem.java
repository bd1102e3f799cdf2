/*
 * Plain holder that pairs an optional image with the text of one message item; it has no parsing
 * of its own.
 */
package de.selririx.model;

public class MessageItem {
    private ImageInfo msgImage;
    private String msgText;

    public ImageInfo getMsgImage() {
        return msgImage;
    }

    public void setMsgImage(ImageInfo msgImage) {
        this.msgImage = msgImage;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

}

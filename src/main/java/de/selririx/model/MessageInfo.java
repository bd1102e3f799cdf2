/*
 * Holds one message with a sender, a photo, a numeric type, comment text, an id, a creation time
 * and an unread flag, and builds it from a Jackson token stream. parse is called with the parser
 * on the message's START_OBJECT or on a JSON null. It walks the fields in order and steps onto
 * each value before reading it. Nested photo and fromUser objects go to PhotoInfo.parse and
 * UserInfo.parseUserInfo, and the loop carries on from wherever those calls leave the parser.
 * Unknown keys are skipped.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class MessageInfo {
    private PhotoInfo photo;
    private long createTime;
    private UserInfo fromUser;
    /**
     * Raw type code taken from the JSON; compare it with MessageType.getValue(), so that 2 matches
     * MessageTypeComment. There is no range check, so any other number passes through unchanged.
     */
    private int type;
    private String comment;
    private String id;
    private boolean unread;
    
    public enum MessageType{
        MessageTypeLike(1),MessageTypeComment(2);
        private int value;
        private MessageType(int value){
            this.value=value;
        }
        public int getValue(){
            return value;
        }
    }


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFromUser(UserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
    }

    public void setType(int type) {
        this.type = type;
    }
    public int getType(){
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }


    @SuppressWarnings("deprecation")
    public static MessageInfo parse(JsonParser parser) throws IOException {
        // Stays null until a field name is seen, so both a JSON null and an empty object {} give a
        // null result, which callers must handle.
        MessageInfo messageInfo = null;
        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            // Stops at the first END_OBJECT it meets, so it relies on the delegate parsers to
            // consume nested objects up to their own END_OBJECT; otherwise a nested closing brace
            // would end this loop early.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();

                if (fieldName != null) {
                    if (messageInfo == null) {
                        messageInfo = new MessageInfo();
                    }
                    if ("photo".equals(fieldName)) {
                        // Moves from the FIELD_NAME token to its value; every branch below does
                        // this before it reads.
                        parser.nextToken();
                        PhotoInfo photo = PhotoInfo.parse(parser);
                        messageInfo.photo = photo;
                    } else if ("type".equals(fieldName)) {
                        parser.nextToken();
                        // getIntValue needs a numeric token, so a quoted number such as "2" makes
                        // Jackson throw, whereas Meta.parse reads its code as text.
                        int type = parser.getIntValue();
                        messageInfo.type = type;
                    } else if ("createTime".equals(fieldName)) {
                        parser.nextToken();
                        long createTime = parser.getLongValue();

                        messageInfo.createTime = createTime;
                    } else if ("fromUser".equals(fieldName)) {
                        parser.nextToken();
                        UserInfo userInfo = UserInfo.parseUserInfo(parser);
                        messageInfo.fromUser = userInfo;
                    } else if ("unread".equals(fieldName)) {
                        parser.nextToken();
                        boolean unread = parser.getBooleanValue();
                        messageInfo.unread = unread;
                    } else if ("comment".equals(fieldName)) {
                        parser.nextToken();
                        String comment = parser.getText();
                        messageInfo.comment = comment;
                    } else if ("id".equals(fieldName)) {
                        parser.nextToken();
                        String id = parser.getText();
                        messageInfo.id = id;
                    } else {
                        // An unknown key comes here twice: first on its FIELD_NAME, where
                        // skipChildren does nothing, and then on the value token, which reports
                        // the same current name. On that second pass a nested object or array is
                        // skipped whole, and a scalar is simply passed.
                        parser.skipChildren();
                    }
                }
            }
        }
        return messageInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package de.selririx.model;

import android.net.Uri;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * One chat message. Types: 1 text, 2 image, 3 emotion, 4 audio; 5-8 the same as whispers.
 * Messages being sent carry a local image and a SendMessageStatus.
 */
public class PrivateMsgInfo implements Serializable {

	private String id;
	private int type;
	private String text;
	private ImageInfo image;
	private transient AudioInfo audioInfo;
	private long createTime;
	private UserInfo fromUser;
	private boolean unread;
	private boolean mine;
	private String session;
	private boolean whisperReaded;
	private transient SingleBodyMsg singleBodyMsg;
	private transient MultBodyMsg multBodyMsg;
	private boolean group;
	private boolean showWhisper;
	private boolean showTime;
	// Messages that come from the server were sent; the send paths set Sending on new ones.
	private SendMessageStatus sendMessageStatus = SendMessageStatus.Success;
	private String localImageUri;
	private int metaCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public AudioInfo getAudioInfo() {
		return audioInfo;
	}

	public void setAudioInfo(AudioInfo audioInfo) {
		this.audioInfo = audioInfo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserInfo getFromUser() {
		return fromUser;
	}

	public void setFromUser(UserInfo fromUser) {
		this.fromUser = fromUser;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public boolean isWhisperReaded() {
		return whisperReaded;
	}

	public void setWhisperReaded(boolean whisperReaded) {
		this.whisperReaded = whisperReaded;
	}

	public SingleBodyMsg getSingleBodyMsg() {
		return singleBodyMsg;
	}

	public MultBodyMsg getMultBodyMsg() {
		return multBodyMsg;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isShowWhisper() {
		return showWhisper;
	}

	public void setShowWhisper(boolean showWhisper) {
		this.showWhisper = showWhisper;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public SendMessageStatus getSendMessageStatus() {
		return sendMessageStatus;
	}

	public void setSendMessageStatus(SendMessageStatus sendMessageStatus) {
		this.sendMessageStatus = sendMessageStatus;
	}

	public Uri getLocalImageUri() {
		return localImageUri == null ? null : Uri.parse(localImageUri);
	}

	public void setLocalImageUri(Uri localImageUri) {
		this.localImageUri = localImageUri == null ? null : localImageUri.toString();
	}

	public int getMetaCode() {
		return metaCode;
	}

	public void setMetaCode(int metaCode) {
		this.metaCode = metaCode;
	}

	/**
	 * Called with the parser on the message's START_OBJECT (or VALUE_NULL) and reads through its
	 * END_OBJECT. Returns null for a JSON null or an empty object.
	 */
	public static PrivateMsgInfo parseFromJson(JsonParser jp) throws IOException {
		PrivateMsgInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return info;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}
			if (info == null) {
				info = new PrivateMsgInfo();
			}
			if ("id".equals(fieldName)) {
				jp.nextToken();
				info.id = jp.getValueAsString();
			} else if ("type".equals(fieldName)) {
				jp.nextToken();
				info.type = jp.getValueAsInt();
			} else if ("text".equals(fieldName)) {
				jp.nextToken();
				info.text = jp.getValueAsString();
			} else if ("image".equals(fieldName)) {
				jp.nextToken();
				info.image = ImageInfo.parse(jp);
			} else if ("audio".equals(fieldName)) {
				jp.nextToken();
				info.audioInfo = AudioInfo.fromParser(jp);
			} else if ("createTime".equals(fieldName)) {
				jp.nextToken();
				info.createTime = jp.getValueAsLong();
			} else if ("fromUser".equals(fieldName)) {
				jp.nextToken();
				info.fromUser = UserInfo.parseUserInfo(jp);
			} else if ("unread".equals(fieldName)) {
				jp.nextToken();
				info.unread = jp.getValueAsBoolean();
			} else if ("mine".equals(fieldName)) {
				jp.nextToken();
				info.mine = jp.getValueAsBoolean();
			} else if ("session".equals(fieldName)) {
				jp.nextToken();
				info.session = jp.getValueAsString();
			} else if ("whisperReaded".equals(fieldName)) {
				jp.nextToken();
				info.whisperReaded = jp.getValueAsBoolean();
			} else if ("singleBodyMsg".equals(fieldName)) {
				jp.nextToken();
				info.singleBodyMsg = SingleBodyMsg.parse(jp);
			} else if ("multBodyMsg".equals(fieldName)) {
				jp.nextToken();
				info.multBodyMsg = MultBodyMsg.parse(jp);
			} else {
				jp.skipChildren();
			}
		}
		return info;
	}
}

/*
 * Holds one room record, parsed field by field from a Jackson stream, with the applying user read
 * through UserInfo.parseUserInfo. Instances sort by start through compareTo. The joined and
 * onlyBar flags are never read from JSON; onlyBar is set only by the two-argument constructor or
 * its setter.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

@SuppressWarnings("serial")
public class WuyaWallInfo implements Serializable, Comparable {
	/**
	 * Not read by parseWuyaWallInfo, so it stays false until setJoined is called.
	 */
	private boolean joined;
	//	id	房间ID
	//	holder	当前房间创建者的用户ID
	//	applyUser	申请用户
	//	name	房间名称
	//	desc	房间简介
	//	image	房间图片
	//	applyName	申请人姓名
	//	applyPhone	申请人手机号
	
	private String id;
	private String holder;
	private String desc;
	private long start;
	private long end;
	private String address;
	private SchoolInfo school;
	private ImageInfo image;
	private String applyName;
	private String applyPhone;
	private UserInfo applyUser;
	private String chatGroupSessionId;
	
	
	public String getChatGroupSessionId() {
		return chatGroupSessionId;
	}

	public void setChatGroupSessionId(String chatGroupSessionId) {
		this.chatGroupSessionId = chatGroupSessionId;
	}

	/**
	 * Leaves every field at its default; parseWuyaWallInfo fills fields in afterwards.
	 */
	public WuyaWallInfo() {
	}
	
	// 只有本地的默认显示的名称
	public WuyaWallInfo(boolean onlyBar, String name) {
		this.onlyBar = onlyBar;
		this.name = name;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public boolean isOnlyBar() {
		return onlyBar;
	}

	public void setOnlyBar(boolean onlyBar) {
		this.onlyBar = onlyBar;
	}

	private boolean onlyBar;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public SchoolInfo getSchool() {
		return school;
	}

	public void setSchool(SchoolInfo school) {
		this.school = school;
	}

	public ImageInfo getImage() {
		return image;
	}

	public void setImage(ImageInfo image) {
		this.image = image;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplyPhone() {
		return applyPhone;
	}

	public void setApplyPhone(String applyPhone) {
		this.applyPhone = applyPhone;
	}

	public UserInfo getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(UserInfo applyUser) {
		this.applyUser = applyUser;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Same contract as UserInfo.parseUserInfo: start on the object's START_OBJECT or on
	 * VALUE_NULL. It returns null for JSON null or an empty object, and unknown keys are skipped
	 * by skipChildren over two loop passes. applyUser comes back null when its value is JSON null
	 * or {}.
	 */
	public static WuyaWallInfo parseWuyaWallInfo(JsonParser parser) throws IOException {
		WuyaWallInfo wuyaWall = null;
		if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if (null != name) {
					if (null == wuyaWall) {
						wuyaWall = new WuyaWallInfo();
					}
					if ("id".equals(name)) {
						parser.nextToken();
						wuyaWall.id = parser.getText();
					} else if ("chatGroupSessionId".equals(name)) {
						parser.nextToken();
						wuyaWall.chatGroupSessionId = parser.getText();
					}else if ("name".equals(name)) {
						parser.nextToken();
						wuyaWall.name = parser.getText();
					}else if ("holder".equals(name)) {
						parser.nextToken();
						wuyaWall.holder = parser.getText();
					} else if ("start".equals(name)) {
						parser.nextToken();
						wuyaWall.start = parser.getLongValue();
					} else if ("end".equals(name)) {
						parser.nextToken();
						wuyaWall.end = parser.getLongValue();
					} else if ("desc".equals(name)) {
						parser.nextToken();
						wuyaWall.desc = parser.getText();
					} else if ("address".equals(name)) {
						parser.nextToken();
						wuyaWall.address = parser.getText();
					} else if ("school".equals(name)) {
						parser.nextToken();
						wuyaWall.school = SchoolInfo.parseFromJson(parser);
					} else if ("image".equals(name)) {
						parser.nextToken();
						wuyaWall.image = ImageInfo.parse(parser);
					} else if ("applyName".equals(name)) {
						parser.nextToken();
						wuyaWall.applyName = parser.getText();
					} else if ("applyPhone".equals(name)) {
						parser.nextToken();
						wuyaWall.applyPhone = parser.getText();
					} else if ("applyUser".equals(name)) {
						// Steps onto the nested START_OBJECT before handing over, since
						// parseUserInfo checks the current token and then advances into the
						// fields.
						parser.nextToken();
						wuyaWall.applyUser = UserInfo.parseUserInfo(parser);
					} else {
						parser.skipChildren();
					}
				}
			}
		}
		return wuyaWall;
	}

	@Override
	public int compareTo(Object o) {
		// Casts without a check, so comparing with anything that is not a WuyaWallInfo throws
		// ClassCastException.
		return compareByStart((WuyaWallInfo) o);
	}

	public int compareByStart(WuyaWallInfo other){

		// Compares rather than subtracts, so large long start values cannot overflow an int
		// result; start 100 against 200 gives -1, and equal starts give 0. Sorting a list
		// therefore orders it by ascending start.
		return getStart() > other.getStart() ?1 :(getStart() == other.getStart() ? 0 : -1);

	}

}

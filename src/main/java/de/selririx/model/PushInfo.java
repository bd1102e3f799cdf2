package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * A push payload or a page link: t the push type, m the message text, i the target id (or URL),
 * s the daily spank type, pchat the chat key that groups chat notifications.
 */
public class PushInfo implements Serializable {

	private int t;
	private String m;
	private String i;
	private String s;
	private String pchat;

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getPchat() {
		return pchat;
	}

	public void setPchat(String pchat) {
		this.pchat = pchat;
	}

	/**
	 * Called with the parser on START_OBJECT or VALUE_NULL; returns null for null or an empty object.
	 */
	public static PushInfo parseFromJson(JsonParser jp) throws IOException {
		PushInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			return info;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			if (fieldName == null) {
				continue;
			}
			if (info == null) {
				info = new PushInfo();
			}
			if ("t".equals(fieldName)) {
				jp.nextToken();
				info.t = jp.getValueAsInt();
			} else if ("m".equals(fieldName)) {
				jp.nextToken();
				info.m = jp.getValueAsString();
			} else if ("i".equals(fieldName)) {
				jp.nextToken();
				info.i = jp.getValueAsString();
			} else if ("s".equals(fieldName)) {
				jp.nextToken();
				info.s = jp.getValueAsString();
			} else if ("pchat".equals(fieldName)) {
				jp.nextToken();
				info.pchat = jp.getValueAsString();
			} else {
				jp.skipChildren();
			}
		}
		return info;
	}
}

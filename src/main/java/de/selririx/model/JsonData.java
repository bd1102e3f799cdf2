/*
 * Data payload carrying a page of normal chat sessions and an aloha count, filled only through its
 * setters.
 */
package de.selririx.model;

public class JsonData {

	private JsonNormalSessions normalSessions;

	private int alohaCount;

	public int getAlohaCount() {
		return alohaCount;
	}

	public void setAlohaCount(int alohaCount) {
		this.alohaCount = alohaCount;
	}

	public JsonNormalSessions getNormalSessions() {
		return normalSessions;
	}

	public void setNormalSessions(JsonNormalSessions normalSessions) {
		this.normalSessions = normalSessions;
	}
}

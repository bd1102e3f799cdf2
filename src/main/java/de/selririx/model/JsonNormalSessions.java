/*
 * Holds a list of ChatInfo sessions together with a hasNext flag, as a plain bean filled through
 * setters.
 */
package de.selririx.model;

import java.util.List;

public class JsonNormalSessions {

	private List<ChatInfo> list;

	private boolean hasNext;

	public List<ChatInfo> getList() {
		return list;
	}

	public void setList(List<ChatInfo> list) {
		this.list = list;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}


}

package de.selririx.model;

import java.util.List;

/**
 * nearby/user/v3: the ids of all timeline users and the index the timeline had reached.
 */
public class TimelineAllUsersReponse {

	private int index;
	private List<String> list;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}

/*
 * Holds a login response: a ticket string, the UserInfo, and a complete flag. The flag starts
 * true, so a fresh result counts as complete until setComplete(false) is called.
 */
package de.selririx.model.logmodel;

import de.selririx.model.UserInfo;

public class LoginResult {
	private boolean complete = true;

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	private String ticket;
	private UserInfo user;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}

/*
 * Holds a profile page response through plain getters and setters, with no parsing in this class.
 * Fields that are never set keep Java defaults: a null user, false flags and zero counts and
 * distance. The three user counts and showSchoolFilter sit next to one another, and
 * showSchoolFilter is stored separately from them, not derived from them.
 */
package de.selririx.model;

/**
 * A user's profile page from user/info/profile/v2: the user and what the viewer sees about them.
 */
public class ProfileReporse {

	private UserInfo user;
	/**
	 * Defaults to false, so a response that never sets it reads as not blocked.
	 */
	private boolean block;
	private double distance;
	private int footprintCount;
	private int nameState;
	/**
	 * The school, academy and year counts are independent ints, and each stays 0 when missing.
	 */
	private int schoolUserCount;
	private int academyUserCount;
	private int yearUserCount;
	private boolean showSchoolFilter;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getFootprintCount() {
		return footprintCount;
	}

	public void setFootprintCount(int footprintCount) {
		this.footprintCount = footprintCount;
	}

	public int getNameState() {
		return nameState;
	}

	public void setNameState(int nameState) {
		this.nameState = nameState;
	}

	public int getSchoolUserCount() {
		return schoolUserCount;
	}

	public void setSchoolUserCount(int schoolUserCount) {
		this.schoolUserCount = schoolUserCount;
	}

	public int getAcademyUserCount() {
		return academyUserCount;
	}

	public void setAcademyUserCount(int academyUserCount) {
		this.academyUserCount = academyUserCount;
	}

	public int getYearUserCount() {
		return yearUserCount;
	}

	public void setYearUserCount(int yearUserCount) {
		this.yearUserCount = yearUserCount;
	}

	public boolean isShowSchoolFilter() {
		return showSchoolFilter;
	}

	public void setShowSchoolFilter(boolean showSchoolFilter) {
		this.showSchoolFilter = showSchoolFilter;
	}
}

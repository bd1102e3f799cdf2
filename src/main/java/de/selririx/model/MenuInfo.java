/*
 * Plain bean for one menu row: an int id, title, subtitle, a count kept as text, and display flags
 * for red count, separator, tip and custom view, all set and read without any logic.
 */
package de.selririx.model;

public class MenuInfo {

	private int id;

	private String title;

	private String subTitle;

	/**
	 * Held as a String, so any text can be set as the count, not only a number.
	 */
	private String count;

	private boolean redCount;

	private boolean separator;

	private boolean tip;// true show tip, false hidden

	private boolean customView;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public boolean isTip() {
		return tip;
	}

	public void setTip(boolean tip) {
		this.tip = tip;
	}

	public boolean isRedCount() {
		return redCount;
	}

	public void setRedCount(boolean redCount) {
		this.redCount = redCount;
	}

	/**
	 * The customView flag is read and written through the accessors isCumtomView and
	 * setCumtomView.
	 */
	public boolean isCumtomView() {
		return customView;
	}

	public void setCumtomView(boolean customView) {
		this.customView = customView;
	}

	/**
	 * The separator flag is read and written through the accessors isSeperator and setSeperator.
	 */
	public boolean isSeperator() {
		return separator;
	}

	public void setSeperator(boolean separator) {
		this.separator = separator;
	}

}

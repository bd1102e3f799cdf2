/*
 * Describes one row of the profile edit list. The constructor picks the kind of row: the empty one
 * plus markHeader gives a header, the boolean one a separator, and the four-argument one a field
 * row. Display flags are changed through setters after construction. simpleLine and needBgLine
 * start true, and every other flag starts false.
 */
package de.selririx.model;

/**
 * One row of the profile edit list: a field row (title, value, edit type, hint), the header row
 * (markHeader) or a blank separator row (new ProfileModeInfo(true)).
 */
public class ProfileModeInfo {

	private String title;
	private String value;
	private ProfileEditType profileEditType;
	private int hintStringRes;
	private String tip;
	private int prefixImage;
	private boolean noNeedArrow;
	/**
	 * These two default to true, so a row shows both lines unless a setter turns them off.
	 */
	private boolean simpleLine = true;
	private boolean needBgLine = true;
	private boolean header;
	private boolean separator;

	public ProfileModeInfo() {
	}

	/**
	 * A separator row leaves title, value and edit type null. Code that draws it should check
	 * isSeparator before reading them.
	 */
	public ProfileModeInfo(boolean separator) {
		this.separator = separator;
	}

	/**
	 * hintStringRes is kept as a resource id, not as text, so the hint is resolved only when it is
	 * shown.
	 */
	public ProfileModeInfo(String title, String value, ProfileEditType profileEditType, int hintStringRes) {
		this.title = title;
		this.value = value;
		this.profileEditType = profileEditType;
		this.hintStringRes = hintStringRes;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public ProfileEditType getProfileEditType() {
		return profileEditType;
	}

	public int getHintStringRes() {
		return hintStringRes;
	}

	public String getTip() {
		return tip;
	}

	public int getPrefixImage() {
		return prefixImage;
	}

	public void setPrefixImage(int prefixImage) {
		this.prefixImage = prefixImage;
	}

	public boolean isNoNeedArrow() {
		return noNeedArrow;
	}

	public void setNoNeedArrow(boolean noNeedArrow) {
		this.noNeedArrow = noNeedArrow;
	}

	public boolean isSimpleLine() {
		return simpleLine;
	}

	public void setSimpleLine(boolean simpleLine) {
		this.simpleLine = simpleLine;
	}

	public boolean isNeedBgLine() {
		return needBgLine;
	}

	public void setNeedBgLine(boolean needBgLine) {
		this.needBgLine = needBgLine;
	}

	public boolean isHeader() {
		return header;
	}

	/**
	 * Marking a row as a header cannot be undone, because nothing clears the flag.
	 */
	public void markHeader() {
		header = true;
	}

	public boolean isSeparator() {
		return separator;
	}
}

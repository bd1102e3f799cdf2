/*
 * Mutable holder that the register pages share for one sign-up. The first page sets name, mobile,
 * password and gender. Code, academyUuid and grade stay null until something else sets them, and
 * gender stays 0 until setGender.
 */
package de.selririx.model;

/**
 * What the register pages collect for register/v3; gender is a Gender value.
 */
public class RegisterInfo {

	private String mobile;
	private String password;
	private String code;
	private String name;
	/**
	 * Holds a Gender value as an int, for example Gender.Male.getValue(), not the enum itself.
	 */
	private int gender;
	private String academyUuid;
	private String grade;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAcademyUuid() {
		return academyUuid;
	}

	public void setAcademyUuid(String academyUuid) {
		this.academyUuid = academyUuid;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}

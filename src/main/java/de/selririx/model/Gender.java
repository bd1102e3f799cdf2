/*
 * Three genders, each tied to a fixed int code of 0, 1 or 2 that getValue returns.
 */
package de.selririx.model;

public enum Gender {
	None(0), Male(1), Female(2);

	private int value;

	private Gender(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

package de.selririx.model;

/**
 * Editable profile fields. getValue indexes R.array.model_profileedit_title, so the array follows
 * this order.
 */
public enum ProfileEditType {
	Name(0), WuyaAccount(1), Birthday(2), PersonalSignal(3), Hobby(4), SchoolInfo(5), Home(6), Gender(7), SeniorSchoolInfo(8);

	private final int value;

	private ProfileEditType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

package de.selririx.model;

/**
 * Codes are explicit, so reordering the constants never changes what getValue returns.
 */
public enum UserInfo$State {
    Unknown(0), Auditing(1), Success(2), Denied(3), NotShow(4);

    private int value;

    private UserInfo$State(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

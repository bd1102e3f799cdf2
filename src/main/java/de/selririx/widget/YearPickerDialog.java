/*
 * Declares an empty public class with no members.
 */
package de.selririx.widget;

public class YearPickerDialog {
}

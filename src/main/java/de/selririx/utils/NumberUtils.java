package de.selririx.utils;

public class NumberUtils {

	/** 0 for null or text that is no int. */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}

/*
 * Treats null and zero-length byte arrays alike as empty.
 */
package de.selririx.utils;

public class ArrayUtils {

	public static boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}
}

/*
 * Holds the drafts folder name as a shared static value.
 */
package de.selririx.constants;

public class Constants {
	
    public static String draftsFolder = "drafts";

}

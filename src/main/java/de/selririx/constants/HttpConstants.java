/*
 * Declares an empty public class with no fields or methods.
 */
package de.selririx.constants;

public class HttpConstants {

}

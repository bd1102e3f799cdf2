/*
 * The two HTTP verbs, GET and POST, with no extra data.
 */
package de.selririx.api;

public enum HttpMethod {
	GET(),POST();
}

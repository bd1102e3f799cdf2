/*
 * Declares a class with no fields or methods, so it can only be created through its default
 * constructor.
 */
package de.selririx.service;

public class PendingPostFactory {

}

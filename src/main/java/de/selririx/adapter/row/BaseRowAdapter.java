package de.selririx.adapter.row;

/**
 * Common superclass of the static row binders.
 */
public class BaseRowAdapter implements Cloneable {
}

package de.selririx.listener;

/**
 * Declares no methods, so it works only as a type marker.
 */
public interface OnActionbarClickListener {
}

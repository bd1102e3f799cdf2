/*
 * Declares EdgePair, an empty public class with no fields or methods.
 */
package de.selririx.cropper.cropwindow.edge;

public class EdgePair {
}

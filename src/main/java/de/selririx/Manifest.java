/*
 * Declares a final Manifest holder with an empty nested permission class.
 */
package de.selririx;

public final class Manifest {
    public static final class permission {
    }
}

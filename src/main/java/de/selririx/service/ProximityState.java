/*
 * Enumerates three proximity states: Unregistered, Near and Far.
 */
package de.selririx.service;

enum ProximityState {
    Unregistered,
    Near,
    Far
}

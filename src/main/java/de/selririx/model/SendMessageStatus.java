package de.selririx.model;

/**
 * Send state of an outgoing chat message.
 */
public enum SendMessageStatus {
	Sending, Success, Failure
}

/*
 * Contract for binding and unbinding this device's push registration.
 */
package de.selririx.push;

public interface PushClient {

	public void bindPush();
	
	public void unbindPush();
}

/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package de.selririx.listener;

public interface FeedUserCallBack {

}

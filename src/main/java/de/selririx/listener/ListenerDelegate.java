/*
 * Supplies a UserLinkClickListener to whatever code holds this delegate.
 */
package de.selririx.listener;

/**
 * 事件监听代理接口
 *
 */
public interface ListenerDelegate {
    public UserLinkClickListener getUserLinkClickListener();
}

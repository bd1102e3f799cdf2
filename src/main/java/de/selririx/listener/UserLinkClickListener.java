package de.selririx.listener;

/**
 * 用户监听事件
 *
 */
public interface UserLinkClickListener {

}

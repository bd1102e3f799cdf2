package de.selririx.listener;

/**
 * 标签监听事件
 *
 */
public interface TagLinkClickListener {

}

/*
 * Two argument-free callbacks, one for a single click and one for a double.
 */
package de.selririx.listener;

/**
 * 单击与双击事件
 *
 */

public interface OnDoubleClickListener {

	public void onSingleClick();
	
	public void onDoubleClick();
}

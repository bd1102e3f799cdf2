/*
 * Argument-free callback fired when a contacts item is clicked.
 */
package de.selririx.listener;

public interface OnContactsItemClick  {
    public void onItemClick();
}

/*
 * Generic PopupWindow base type that declares no members of its own.
 */
package de.selririx.multipleimage;

import android.widget.PopupWindow;

public abstract class BasePopupWindowForListView<T> extends PopupWindow {
}

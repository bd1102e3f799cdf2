/*
 * Click callback carrying the clicked view and its WuyaWallInfo item.
 */
package de.selririx.listener;

import android.view.View;

import de.selririx.model.WuyaWallInfo;

public interface WuyaWallCallBack {
    void onWallItemClick(View view, WuyaWallInfo data);
}

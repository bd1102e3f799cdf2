/*
 * Base for one share channel: it keeps the ShareFragment that supplies the content, subclasses
 * implement share(), and every channel ends through finishShare, which closes the share dialog and
 * the host activity.
 */
package de.selririx.share;

import android.content.Intent;

/**
 * 分享 abstract 父类
 */

public abstract class BaseShareItem {
    protected ShareFragment fragment;
    private boolean needUpdateCount;
    public BaseShareItem(ShareFragment fragment) {
        this.fragment = fragment;
    }

    abstract public void share(String ... shareUrls);

    public boolean isEnable() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 分享结束以后的 action , success代表分享成功
     * @param success
     */
    public void finishShare(boolean ... success) {
        if (needUpdateCount && success.length == 1 && success[0]) {

        }
        // A channel may call back after the fragment has detached, so dismissAndFinish runs only
        // while an activity is attached.
        if (fragment != null) {
            if (fragment.getActivity() != null) {
                fragment.dismissAndFinish();;
            }
        }
    }

    public void setNeedUndateCount(boolean needUndateCount) {
        this.needUpdateCount = needUndateCount;
    }
}

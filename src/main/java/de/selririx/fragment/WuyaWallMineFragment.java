package de.selririx.fragment;

import android.view.View;

import de.selririx.model.WuyaWallInfo;

/**
 * Page 1 of the wall pager: the walls whose group chat the user has joined (GET act/wall/mine).
 * A tap opens the group chat. Reloads on resume after a join or a quit.
 */
public class WuyaWallMineFragment extends WuyaWallAllFragment {

    private static boolean needsRefresh;

    public static void markNeedsRefresh() {
        needsRefresh = true;
    }

    public static void setReloadPending() {
        needsRefresh = true;
    }

    @Override
    protected String getPath() {
        return "act/wall/mine";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            refreshData();
        }
    }

    @Override
    public void onWallItemClick(View view, WuyaWallInfo data) {
        MessageGroupThreadFragment.start(getActivity(), view, data);
    }
}

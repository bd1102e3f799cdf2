/*
 * Lists blocked users through the feed-user list base, reading the blockList array from
 * user/info/blockList. loadFromCache sets fromCache before restarting, while a plain restartLoader
 * clears it, so only the explicit cache call runs with the flag set.
 */
package de.selririx.api.request;

import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FeedUserInfo;

public class BlockListRequest extends FetchFeedUserListRequest {

    public BlockListRequest(WyListFragment fragment, int loaderID,
                            AbstractStreamingApiCallbacks<BaseResponse<FeedUserInfo>> callbacks) {
        super(fragment, loaderID, callbacks);
    }

    @Override
    protected String getListPath() {
        return "user/info/blockList";
    }

    @Override
    protected String getListName() {
        return "blockList";
    }

    public void loadFromCache() {
        fromCache = true;
        super.restartLoader();
    }

    @Override
    public void restartLoader() {
        fromCache = false;
        super.restartLoader();
    }
}

/*
 * Adds to BaseResponse<PrivateMsgInfo> four boolean flags, follower, followed, toUserBanned and
 * ignored, and a long firstTimeId, all plain fields with accessors.
 */
package de.selririx.model;

public class PrivateMessageResponse extends BaseResponse<PrivateMsgInfo> {

    private boolean follower;
    private boolean followed;
    private boolean toUserBanned;
    private long firstTimeId;
    private boolean ignored;

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public long getFirstTimeId() {
        return firstTimeId;
    }

    /**
     * Writes firstTimeId; this setter's name orders the words differently from the getFirstTimeId
     * getter.
     */
    public void setTimeFirstId(long timeFirstId) {
        this.firstTimeId = timeFirstId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollower() {
        return follower;
    }

    public void setFollower(boolean follower) {
        this.follower = follower;
    }

    public boolean isToUserBanned() {
        return toUserBanned;
    }

    public void setToUserBanned(boolean toUserBanned) {
        this.toUserBanned = toUserBanned;
    }

}

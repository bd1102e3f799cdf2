/*
 * Describes a post that has been composed locally but not yet sent: its text, an image id or file
 * path, styling, location and send status. It is Serializable, so every non-transient field,
 * LocationInfo included, must also be serializable when non-null, or Java serialization fails.
 * Each new instance starts in the INITIALZATION status and gets a time-based key.
 */
package de.selririx.model;

import java.io.Serializable;

public class PendingPostInfo implements Serializable {

    /**
     * Statuses a pending post moves through. Nothing in this class advances it, so callers move it
     * on with setPendingPostStatus.
     */
    public enum PendingPostStatus {
        INITIALZATION,READY, SENDING, FAILURE
    }
    private LocationInfo locationInfo;
    private String content;
    private String imageId;
    private PendingPostStatus pendingPostStatus = PendingPostStatus.INITIALZATION;
    /**
     * Defaults to the creation time in milliseconds as text, so two posts created in the same
     * millisecond share a key unless setKey is called.
     */
    private String key = String.valueOf(System.currentTimeMillis());
    private int source;
    private String textColor;
    private String imageFilePath;
    private String darkIcon;
    private boolean mask;
    private String dailySpankKey;

    public PendingPostStatus getPendingPostStatus() {
        return pendingPostStatus;
    }

    public void setPendingPostStatus(PendingPostStatus pendingPostStatus) {
        this.pendingPostStatus = pendingPostStatus;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isMask() {
        return mask;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }


    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getDarkIcon() {
        return darkIcon;
    }

    public String getTextColor() {
        return textColor;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }


    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setDarkIcon(String darkIcon) {
        this.darkIcon = darkIcon;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getDailySpankKey() {
        return dailySpankKey;
    }

    public void setDailySpankKey(String dailySpankKey) {
        this.dailySpankKey = dailySpankKey;
    }

}

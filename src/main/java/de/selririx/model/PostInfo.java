/*
 * Models a feed post with content, an image, an author, counters, flags and display hints, and
 * builds one from a parsed JsonNode. fromJsonNode reads each key through JSONUtil, but reads the
 * two counters as text and converts them with NumberUtils.parseInt. distance and city are not part
 * of that mapping, so they stay 0.0 and null until their setters are called. toString prints every
 * field for logging, using labels with an m prefix that the fields themselves lack.
 */
package de.selririx.model;

import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.utils.JSONUtil;
import de.selririx.utils.NumberUtils;

public class PostInfo {

    private String id;

    private String content;
    private ImageInfo image;

    private int commentCount;
    private long createTime;
    private boolean faved;
    private int favCount;
    private boolean mine;
    private String tag;
    private String textColor;
    private boolean mask;
    private String hotTag;
    private boolean fromFriend;
    private boolean fromRecommend;
    private boolean darkIcon;
    private String url;
    private double distance;
    private AuthorInfo author;
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHotTag() {
        return hotTag;
    }

    public void setHotTag(String hotTag) {
        this.hotTag = hotTag;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDarkIcon() {
        return darkIcon;
    }

    public void setDarkIcon(boolean darkIcon) {
        this.darkIcon = darkIcon;
    }

    public boolean isFromFriend() {
        return fromFriend;
    }

    public boolean isFromRecommend() {
        return fromRecommend;
    }

    public void setFromFriend(boolean fromFriend) {
        this.fromFriend = fromFriend;
    }

    /**
     * Sets fromRecommend; the m in the method name is not part of the field name.
     */
    public void setmFromRecommend(boolean fromRecommend) {
        this.fromRecommend = fromRecommend;
    }

    public ImageInfo getImage() {
        return image;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public boolean isMask() {
        return mask;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }

    /**
     * Always returns a new instance. node must be non-null, because node.get is called on it for
     * image and author.
     */
    public static PostInfo fromJsonNode(JsonNode node) {
        PostInfo postInfo = new PostInfo();

        postInfo.id = JSONUtil.getString(node, "id");
        postInfo.content = JSONUtil.getString(node, "content");

        // Counts go through JSONUtil.getString and NumberUtils.parseInt rather than
        // JSONUtil.getInt as in PhotoInfo, so how a missing or non-numeric count becomes an int is
        // up to NumberUtils.parseInt.
        postInfo.commentCount = NumberUtils.parseInt(JSONUtil.getString(node, "commentCount"));
        postInfo.createTime = JSONUtil.getLong(node, "createTime");
        postInfo.faved = JSONUtil.getBoolean(node, "faved");
        postInfo.favCount = NumberUtils.parseInt(JSONUtil.getString(node, "favCount"));
        postInfo.mine = JSONUtil.getBoolean(node, "mine");
        postInfo.tag = JSONUtil.getString(node, "tag");
        postInfo.textColor = JSONUtil.getString(node, "textColor");
        postInfo.mask = JSONUtil.getBoolean(node, "mask");
        postInfo.hotTag = JSONUtil.getString(node, "hotTag");
        postInfo.fromFriend = JSONUtil.getBoolean(node, "fromFriend");
        postInfo.fromRecommend = JSONUtil.getBoolean(node, "fromRecommend");
        postInfo.darkIcon = JSONUtil.getBoolean(node, "darkIcon");
        postInfo.url = JSONUtil.getString(node, "url");
        // Nested objects are passed as subtrees. Jackson's get returns null for an absent key, so
        // ImageInfo.fromNode and AuthorInfo.fromNode receive null in that case.
        postInfo.image = ImageInfo.fromNode(node.get("image"));
        postInfo.author = AuthorInfo.fromNode(node.get("author"));
        return postInfo;

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.createTime = mCreateTime;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    @Override
    public String toString() {
        // Image and author are printed through their own toString.
        return "PostInfo [mId=" + id + ", mContent=" + content + ", mCommentCount=" + commentCount
                + ", mCreateTime=" + createTime + ", mFaved=" + faved + ", mFavCount="
                + favCount + ", mMine=" + mine + ", mTag=" + tag + ", mTextColor=" + textColor
                + ", mImage=" + image + ", mMask=" + mask + ", mFromFriend=" + fromFriend
                + ", mFromRecommend=" + fromRecommend + ", mDarkIcon=" + darkIcon + ", mUrl="
                + url + ", mDistance=" + distance + ", mAuthor=" + author + ", mHotTag="
                + hotTag + ", mCity=" + city + "]";
    }

    /**
     * Two-state fav value kept apart from the boolean faved field; nothing in this class converts
     * between the two.
     */
    public enum FavStatus {
        FAV, NOT_FAV
    }

}

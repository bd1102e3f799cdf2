/*
 * Models a photo with its id, author, text, image, counters and creation time, built either from a
 * Jackson token stream or from a JsonNode tree that has already been read. Identity rests on the
 * id alone: equals and hashCode both use it, so lists and sets treat photos with the same id as
 * one. A path of addImage marks an entry that stands for adding a photo rather than a real one.
 */
package de.selririx.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import de.selririx.utils.JSONUtil;

public class PhotoInfo {
    private String id;
    private String author;
    private String content;
    private ImageInfo image;
    /**
     * status and localId are not filled by either parser; only their setters change them.
     */
    private int status;
    private int commentCount;
    private int favCount;
    private boolean faved;
    private long createTime;
    /**
     * Set by fromJsonNode or setPath; parse leaves it null.
     */
    private String path;
    private String localId;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public String getId() {
        return id;
    }

    public ImageInfo getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SuppressWarnings("deprecation")
    public static PhotoInfo parse(JsonParser parser) throws IOException {
        // Stays null for a JSON null or an empty object, whereas fromJsonNode always returns an
        // instance.
        PhotoInfo photoInfo = null;
        if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                if (fieldName != null) {
                    if (photoInfo == null) {
                        photoInfo = new PhotoInfo();
                    }
                    if ("id".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.id = parser.getText();

                    } else if ("author".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.author = parser.getText();
                    } else if ("content".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.content = parser.getText();

                    } else if ("image".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.image = ImageInfo.parse(parser);
                    } else if ("commentCount".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.commentCount = parser.getIntValue();

                    } else if ("favCount".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.favCount = parser.getIntValue();
                    } else if ("faved".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.faved = parser.getBooleanValue();
                    } else if ("createTime".equals(fieldName)) {
                        parser.nextToken();
                        photoInfo.createTime = parser.getLongValue();

                    } else {
                        // An unknown key passes here on its name and again on its value; only the
                        // second pass, on a nested object or array, skips anything.
                        parser.skipChildren();
                    }
                }
            }
        }
        return photoInfo;
    }

    public static PhotoInfo fromJsonNode(JsonNode node) {
        // node must not be null, because node.get is called on it directly; keys that are missing
        // are handled by JSONUtil and ImageInfo.fromNode.
        PhotoInfo photoInfo = new PhotoInfo();

        photoInfo.image = ImageInfo.fromNode(node.get("image"));
        photoInfo.id = JSONUtil.getString(node, "id");
        photoInfo.content = JSONUtil.getString(node, "content");
        photoInfo.commentCount = JSONUtil.getInt(node, "commentCount");
        photoInfo.favCount = JSONUtil.getInt(node, "favCount");
        photoInfo.faved = JSONUtil.getBoolean(node, "faved");
        photoInfo.createTime = JSONUtil.getLong(node, "createTime");
        photoInfo.path = JSONUtil.getString(node, "path");
        photoInfo.author = JSONUtil.getString(node, "author");
        return photoInfo;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PhotoInfo) {
            // Two photos are equal when their ids match, including when both ids are null, because
            // TextUtils.equals treats two nulls as equal.
            return TextUtils.equals(((PhotoInfo) o).getId(), getId());
        } else {
            // For any argument that is not a PhotoInfo this returns false, since Object.equals
            // compares identity.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isTakePhoto() {
        // True only for the placeholder set by setAddImagePath; a null path gives false.
        return "addImage".equals(path);
    }

    public void setAddImagePath() {
        setPath("addImage");

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

}

/*
 * Describes one image by a URL pattern with placeholders, plus its id, size and gif flag, and
 * turns the pattern into a concrete address. The buildUrl overloads all funnel into the
 * four-argument form, which fills the w, h, c and e placeholders and returns null when no pattern
 * is set. Instances come either from the streaming parse or from the tree-based fromNode, which
 * read different sets of fields.
 */
package de.selririx.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.utils.JSONUtil;

import java.io.Serializable;
import java.io.IOException;

public class ImageInfo implements Serializable {

	private String pattern;

	private String id;

	private boolean gif;

	private int width;

	private int height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isGif() {
		return gif;
	}

	public void setGif(boolean gif) {
		this.gif = gif;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPattern() {
		return pattern;
	}

	/**
	 * 根据pattern生成图片地址, 裁剪，不放大
	 * 
	 * @return null if pattern is empty
	 */
	public String buildUrl(ImageSize size) {
		return TextUtils.isEmpty(pattern) ? null : buildUrl(size.getValue(),
				size.getValue(), true, false);
	}

	/**
	 * 根据pattern生成图片地址, c="0", e="0", 不裁剪，不放大
	 * 
	 * @param width
	 * @param height
	 * @return null if pattern is empty
	 */
	public String buildUrl(int width, int height) {
		return TextUtils.isEmpty(pattern) ? null : buildUrl(width, height,
				false, false);
	}

	/**
	 * 根据pattern生成图片地址
	 * 
	 * @param size
	 *            used for both {w} and {h}
	 * @param corp
	 *            {c}=1 crop
	 * @param enlarge
	 *            {e}=1 enlarged
	 * @return null if pattern is empty
	 */
	public String buildUrl(ImageSize size, boolean corp, boolean enlarge) {
		return TextUtils.isEmpty(pattern) ? null : buildUrl(size.getValue(),
				size.getValue(), corp, enlarge);
	}

	/**
	 * Replaces the {w}, {h}, {c} and {e} placeholders of the pattern.
	 * 
	 * @param width
	 * @param height
	 * @param corp
	 * @param enlarge
	 * @return null if pattern is empty
	 */
	public String buildUrl(int width, int height, boolean corp, boolean enlarge) {
		// Works by splitting on each opening brace: every piece after the first starts with a key
		// ended by a closing brace. Example: pattern /img/{w}x{h}_{c}{e}.jpg with 320, 480, crop
		// true and enlarge false splits into /img/, w}x, h}_, c} and e}.jpg, and builds
		// /img/320x480_10.jpg.
		if (!TextUtils.isEmpty(pattern)) {
			if (!TextUtils.isEmpty(pattern)) {
				String[] urlPatterns = pattern.split("[{]");
				if (urlPatterns.length >= 1) {
					StringBuffer urlBuffer = new StringBuffer();
					for (String string : urlPatterns) {
						int index = string.indexOf('}');
						// A piece with no closing brace is copied unchanged; this is always the
						// case for the text before the first placeholder.
						if (index < 0) {
							urlBuffer.append(string);
						} else {
							// Keys must equal w, h, c or e exactly; any other key emits nothing,
							// and only the text after its closing brace is kept.
							String key = string.substring(0, index);
							if ("w".equals(key)) {
								urlBuffer.append(width);
							} else if ("h".equals(key)) {
								urlBuffer.append(height);
							} else if ("c".equals(key)) {
								urlBuffer.append(corp ? "1" : "0");
							} else if ("e".equals(key)) {
								urlBuffer.append(enlarge ? "1" : "0");
							}
							if (string.length() > index) {
								// Copies the literal text following the closing brace, which is
								// empty when the placeholder ends the piece.
								urlBuffer.append(string.substring(index + 1));
							}
						}
					}
					return urlBuffer.toString();
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param pattern
	 *            /{date}/{w=320}x{h=480}
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Same lazy pattern as the other parsers: null for a JSON null or an empty object, and unknown
	 * fields are skipped. It reads gif but not path.
	 */
	public static ImageInfo parse(JsonParser jp) throws IOException {
		ImageInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
			return info;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			if (fieldname == null)
				continue;
			if (info == null)
				info = new ImageInfo();

			if ("pattern".equals(fieldname)) {
				jp.nextToken();
				info.pattern = jp.getText();
			} else if ("width".equals(fieldname)) {
				jp.nextToken();
				info.width = jp.getIntValue();
			} else if ("height".equals(fieldname)) {
				jp.nextToken();
				info.height = jp.getIntValue();
			} else if ("id".equals(fieldname)) {
				jp.nextToken();
				info.id = jp.getText();
			} else if ("gif".equals(fieldname)) {
				jp.nextToken();
				info.gif = jp.getBooleanValue();
			} else {
				jp.skipChildren();
			}
		}
		return info;
	}

	/**
	 * Set only by fromNode; the streaming parse leaves it null.
	 */
	private String path;

	/**
	 * Tree-model counterpart of parse: always returns a new instance, even for an empty node, and
	 * reads path but not gif, so gif stays false.
	 */
	public static ImageInfo fromNode(JsonNode node) {
		ImageInfo info = new ImageInfo();
		info.pattern = JSONUtil.getString(node, "pattern");
		info.height = JSONUtil.getInt(node, "height");
		info.width = JSONUtil.getInt(node, "width");
		info.id = JSONUtil.getString(node, "id");
		info.path = JSONUtil.getString(node, "path");
		return info;
	}

	@Override
	public String toString() {
		return "ImageInfo [mPattern=" + pattern + ", mWidth=" + width
				+ ", mHeight=" + height + ", mGif=" + gif + "]";
	}

}

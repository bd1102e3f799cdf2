/*
 * Reads a post-like record made of a user and a list of photos from a Jackson token stream. The
 * static parse creates the instance on the first named field, hands the user to
 * UserInfo.parseUserInfo and each photo element to PhotoInfo.parse, and skips unknown fields.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;
import java.io.IOException;

public class FloatPostInfo {

	private UserInfo user;

	private List<PhotoInfo> photos;

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
	}

	public List<PhotoInfo> getPhotos() {
		return photos;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public UserInfo getUser() {
		return user;
	}

	public static FloatPostInfo parse(JsonParser jp) throws IOException {
		FloatPostInfo info = null;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
			return info;

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldname = jp.getCurrentName();
			if (fieldname == null)
				continue;
			if (info == null)
				info = new FloatPostInfo();

			if ("user".equals(fieldname)) {
				// No JSON null check here, unlike the photos branch; parseUserInfo gets the parser
				// on whatever token the value starts with.
				jp.nextToken();
				info.setUser(UserInfo.parseUserInfo(jp));
			} else if ("photos".equals(fieldname)) {
				jp.nextToken();
				// A JSON null photos value is skipped via continue, so photos stays null unless an
				// earlier photos array already made the list.
				if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
					continue;
				// Reuses an existing list, so a repeated photos key appends to the earlier entries
				// instead of replacing them.
				if(info.getPhotos() == null){
					info.setPhotos(new ArrayList<PhotoInfo>());
				}
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					PhotoInfo photoInfo = PhotoInfo.parse(jp);
					// Photo elements that parse to null are left out of the list.
					if (photoInfo != null) {
						info.getPhotos().add(photoInfo);
					}
				}
			} else {
				jp.skipChildren();
			}
		}
		return info;
	}

}

package de.selririx.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import de.selririx.utils.JSONUtil;

import java.io.IOException;

/**
 * Registered by UserInfo.getMapper for every UserInfo read through that mapper. Mirrors
 * UserInfo.fromNode line for line, so a key added to one must be added to the other.
 */
public class UserInfo$UserInfoJson$Deserializer extends JsonDeserializer<UserInfo> {

		@Override
		public UserInfo deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			return readUserInfo(p, ctxt);
		}

		public UserInfo readUserInfo(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			// Reads the whole object as a tree. This leaves the parser at the object's end token,
			// as Jackson expects when a deserializer returns.
			JsonNode jsonNode = parser.readValueAs(JsonNode.class);
			UserInfo user = new UserInfo();
			if (jsonNode.hasNonNull("avatar")) { // a user without avatar is stored as "avatar":null
				user.setAvatar(ImageInfo.fromNode(jsonNode.get("avatar")));
			}
			if (jsonNode.has("school")) {
				user.setSchool(SchoolInfo.fromJsonNode(jsonNode.get("school")));
			}
			if (jsonNode.has("academy")) {
				user.setAcademy(SchoolInfo.fromJsonNode(jsonNode.get("academy")));
			}
			if (jsonNode.has("seniorSchool")) {
				user.setSeniorSchool(SchoolInfo.fromJsonNode(jsonNode.get("seniorSchool")));
			}
			user.setYear(JSONUtil.getString(jsonNode, "year"));
			user.setHobby(JSONUtil.getString(jsonNode, "hobby"));
			user.setSignature(JSONUtil.getString(jsonNode, "signature"));
			user.setId(JSONUtil.getString(jsonNode, "id"));
			user.setFavCount(JSONUtil.getInt(jsonNode, "favCount"));
			user.setFaved(JSONUtil.getBoolean(jsonNode, "faved"));
			user.setFollowing(JSONUtil.getBoolean(jsonNode, "following"));
			user.setFollower(JSONUtil.getBoolean(jsonNode, "follower"));
			user.setTitle(JSONUtil.getString(jsonNode, "title"));
			user.setmStar(JSONUtil.getBoolean(jsonNode, "star"));
			user.setBirth(JSONUtil.getLong(jsonNode, "birth"));
			user.setName(JSONUtil.getString(jsonNode, "name"));
			user.setIdentification(JSONUtil.getString(jsonNode, "identification"));
			user.setOffical(JSONUtil.getBoolean(jsonNode, "offical"));
			user.setHome(JSONUtil.getString(jsonNode, "home"));
			user.setAvatarState(JSONUtil.getInt(jsonNode, "avatarState"));
			user.setNameState(JSONUtil.getInt(jsonNode, "nameState"));
			// A missing "gender" leaves the default None. 1 maps to Male, 2 to Female, anything
			// else to None.
			if (jsonNode.has("gender")) {
				int gender = JSONUtil.getInt(jsonNode, "gender");
				if (gender == 1) {
					user.gender = Gender.Male;
				} else if (gender == 2) {
					user.gender = Gender.Female;
				} else {
					user.gender = Gender.None;
				}
			}

			return user;
		}
	}

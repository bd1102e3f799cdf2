/*
 * Models a user profile and converts it to and from JSON in three ways: a streaming pass over a
 * Jackson JsonParser, a walk over a JsonNode tree that has already been read, and a shared
 * ObjectMapper, built on first use, whose module plugs in the nested UserInfoJson serializer and
 * deserializer. The tree walk and the deserializer read the same keys and map the numeric gender
 * code the same way. The serializer writes those keys back, including the key spelled offical.
 * Equality and hashing depend on id alone, and a static helper reads the star flag of the user
 * held by AuthHelper.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.selririx.service.AuthHelper;
import de.selririx.utils.JSONUtil;
import de.selririx.utils.StringUtils;

import java.io.IOException;
import java.io.Serializable;

@SuppressWarnings("serial")
public class UserInfo implements Serializable {

	/**
	 * Built once by getMapper and then reused by every fromJson and toJson call; because it is
	 * static, it is not part of an instance's serialized state.
	 */
	private static ObjectMapper mapper;
	private String name;
	private long birth;
	private SchoolInfo school;
	// 大学
	private SchoolInfo academy;
	// 高中
	private SchoolInfo seniorSchool;
	private ImageInfo avatar;
	private String year;
	private String hobby;
	private String signature;
	private String id;
	private int favCount;
	private boolean faved;
	private String title;
	private String identification;
	private boolean following;
	private boolean follower;
	private boolean official;
	private String home;
	private int nameState;
	private int avatarState;

	/**
	 * Reads the star field declared further down; the m-prefixed accessors are what the tree
	 * readers and the serializer use for the JSON key star.
	 */
	public boolean ismStar() {
		return star;
	}


	public void setmStar(boolean star) {
		this.star = star;
	}




	// 星标用户
	private boolean star;

	/**
	 * @return the identification
	 */
	public String getIdentification() {
		return identification;
	}

	/**
	 * @param identification the identification to set
	 */
	public void setIdentification(String identification) {
		this.identification = identification;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public boolean isFaved() {
		return faved;
	}

	public void setFaved(boolean faved) {
		this.faved = faved;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public ImageInfo getAvatar() {
		return avatar;
	}

	public void setAvatar(ImageInfo avatar) {
		this.avatar = avatar;
	}

	public long getBirth() {
		return birth;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public SchoolInfo getAcademy() {
		return academy;
	}

	public void setAcademy(SchoolInfo academy) {
		this.academy = academy;
	}

	public SchoolInfo getSeniorSchool() {
		return seniorSchool;
	}

	public void setSeniorSchool(SchoolInfo seniorSchool) {
		this.seniorSchool = seniorSchool;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Package-private with a default of None, so a user parsed from JSON without a gender key
	 * keeps None; every parser assigns this field directly instead of calling setGender.
	 */
	Gender gender = Gender.None;

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	/**
	 * Backs the JSON key offical in every parser and in the serializer, so renaming the key means
	 * changing all of those places together.
	 */
	public boolean isOffical() {
		return official;
	}

	public void setOffical(boolean official) {
		this.official = official;
	}

	public int getAvatarState() {
		return avatarState;
	}

	public void setAvatarState(int state) {
		this.avatarState = state;
	}

	public int getNameState() {
		return nameState;
	}

	public void setNameState(int state) {
		this.nameState = state;
	}

	/**
	 * Expects the parser on the START_OBJECT of a user, or on VALUE_NULL, in which case it returns
	 * null without moving. The object is created only when the first named token appears, so an
	 * empty object {} also yields null. For each known key it steps onto the value and reads it;
	 * {"gender":2,"id":"u1"} gives gender Female and id u1.
	 */
	public static UserInfo parseUserInfo(JsonParser parser) throws IOException {
		UserInfo notice = null;
		if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
			// Nested readers such as ImageInfo.parse and SchoolInfo.parseFromJson must leave the
			// parser on their own END_OBJECT, or this loop would stop at the inner object's end.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if (null != name) {
					if (null == notice) {
						notice = new UserInfo();
					}
					if ("avatar".equals(name)) {
						parser.nextToken();
						notice.avatar = ImageInfo.parse(parser);
					} else if ("year".equals(name)) {
						parser.nextToken();
						notice.year = parser.getText();
					} else if ("gender".equals(name)) {
						parser.nextToken();
						int gender = parser.getIntValue();
						// Code 1 maps to Male, 2 to Female, and anything else, such as 0 or 3, to
						// None; fromNode and readUserInfo use the same mapping.
						if (gender == 1) {
							notice.gender = Gender.Male;
						} else if (gender == 2) {
							notice.gender = Gender.Female;
						} else {
							notice.gender = Gender.None;
						}
					} else if ("name".equals(name)) {
						parser.nextToken();
						notice.name = parser.getText();
					} else if ("school".equals(name)) {
						parser.nextToken();
						notice.school = SchoolInfo.parseFromJson(parser);
					} else if ("academy".equals(name)) {
						parser.nextToken();
						notice.academy = SchoolInfo.parseFromJson(parser);
					} else if ("seniorSchool".equals(name)) {
						parser.nextToken();
						notice.seniorSchool = SchoolInfo.parseFromJson(parser);
					} else if ("birth".equals(name)) {
						parser.nextToken();
						notice.birth = parser.getLongValue();
					} else if ("hobby".equals(name)) {
						parser.nextToken();
						notice.hobby = parser.getText();
					} else if ("signature".equals(name)) {
						parser.nextToken();
						notice.signature = parser.getText();
					} else if ("id".equals(name)) {
						parser.nextToken();
						notice.id = parser.getText();
					} else if ("favCount".equals(name)) {
						parser.nextToken();
						notice.favCount = parser.getIntValue();
					} else if ("faved".equals(name)) {
						parser.nextToken();
						notice.faved = parser.getBooleanValue();
					} else if ("following".equals(name)) {
						parser.nextToken();
						notice.following = parser.getBooleanValue();
					}else if ("follower".equals(name)) {
						parser.nextToken();
						notice.follower = parser.getBooleanValue();
					} else if ("title".equals(name)) {
						parser.nextToken();
						notice.title = parser.getText();
					}else if ("star".equals(name)) {
						parser.nextToken();
						notice.star = parser.getBooleanValue();
					} else if ("identification".equals(name)) {
						parser.nextToken();
						notice.identification = parser.getText();
					}else if ("offical".equals(name)) {
						parser.nextToken();
						notice.official = parser.getBooleanValue();
					} else if ("home".equals(name)) {
						parser.nextToken();
						notice.home = parser.getText();
					} else if ("nameState".equals(name)) {
						parser.nextToken();
						notice.nameState = parser.getIntValue();
					}else if ("avatarState".equals(name)) {
						parser.nextToken();
						notice.avatarState = parser.getIntValue();
					}else {
						// For an unknown key the first pass is on FIELD_NAME, where skipChildren
						// does nothing. The next pass lands on the value, which reports the same
						// name, and skipChildren then skips a nested object or array whole; a
						// scalar value needs no skipping.
						parser.skipChildren();
					}
				}
			}
		}
		return notice;
	}

	/**
	 * Synchronized so that concurrent first calls build and register only one mapper; later calls
	 * return the stored instance.
	 */
	public static synchronized ObjectMapper getMapper() {
		if (null == mapper) {
			SimpleModule module = new SimpleModule("userModule", Version.unknownVersion());
			// With both directions registered, readValue and writeValueAsString on this mapper go
			// through UserInfoJson instead of bean introspection of UserInfo's getters.
			module.addSerializer(UserInfo.class, new UserInfoJson.Serializer());
			module.addDeserializer(UserInfo.class, new UserInfoJson.Deserializer());
			mapper = new ObjectMapper();
			mapper.registerModule(module);
		}
		return mapper;
	}

	/**
	 * Returns null on malformed JSON or any other exception, after printing the stack trace, so
	 * callers must test for null rather than catch. The JSON text null also yields null from
	 * readValue.
	 */
	public static UserInfo fromJson(String json) {
		try {
			return getMapper().readValue(json, UserInfo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null if writing fails; nested school, academy and avatar values are written by this
	 * same mapper from inside UserInfoJson.Serializer.
	 */
	public static String toJson(UserInfo conf) {
		try {
			return getMapper().writeValueAsString(conf);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public String getHome() {
		return home;
	}


	public void setHome(String home) {
		this.home = home;
	}


	public boolean isFollower() {

		return follower;
	}


	public void setFollower(boolean follower) {
		this.follower = follower;
	}


	public SchoolInfo getSchool() {
		return school;
	}


	public void setSchool(SchoolInfo school) {
		this.school = school;
	}

	/**
	 * Builds a user from a node that has already been read, such as one entry of a larger tree.
	 * Unlike parseUserInfo, it always returns a new object, even for an empty node. Scalar fields
	 * missing from the node take whatever JSONUtil returns for an absent key, and missing object
	 * fields stay null.
	 */
	public static UserInfo fromNode(JsonNode jsonNode) {
		UserInfo user = new UserInfo();
		// has is true even for an explicit null value, so "avatar":null still reaches
		// ImageInfo.fromNode here, whereas readUserInfo checks hasNonNull.
		if (jsonNode.has("avatar")) {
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
		// gender is changed only when the key exists, so a node without it keeps the field default
		// None.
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

	@Override
	public boolean equals(Object other){
		if(other == null) return false;
		if(other instanceof UserInfo){
			UserInfo o = (UserInfo) other;
			// Two users are equal when StringUtils.isEqual accepts their ids; every other field,
			// including name and star, is ignored.
			return StringUtils.isEqual(o.getId(), getId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes only id, matching equals, so hash sets and maps treat users with the same id as
		// one entry; changing id after insertion makes the entry unreachable. A null id hashes to
		// 0.
		return id == null ? 0 : id.hashCode();
	}

	public boolean isStarUser() {
		return ismStar();
	}


	/**
	 * Returns false when AuthHelper has no current user, otherwise that user's star flag.
	 */
	public static boolean isCurrentUserStar() {
		UserInfo user = AuthHelper.getInstance().getCurrentUser();
		return null != user && user.ismStar();
	}

    /**
     * Each constant carries a fixed int code, from 0 for Unknown to 4 for NotShow, returned by
     * getValue.
     */
    public enum State {
        Unknown(0), Auditing(1), Success(2), Denied(3), NotShow(4);

        private int value;

        private State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

	/**
	 * Declares no fields or methods; its nested Serializer and Deserializer carry the JSON logic.
	 */
	public static class UserInfoJson {


		public static class Serializer extends JsonSerializer<UserInfo> {

			@Override
			public void serialize(UserInfo value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
				writeUserInfo(value, gen, serializers);
			}

			/**
			 * Writes one flat object in a fixed key order; null strings and objects are written as
			 * explicit JSON null rather than left out. Nested values go through writeObjectField,
			 * which needs the generator's codec, as present when called from getMapper's
			 * ObjectMapper. gender is written as its getValue code, which the reading side maps
			 * back only for 1 and 2.
			 */
			public void writeUserInfo(UserInfo user, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
				gen.writeStartObject();
				gen.writeNumberField("gender", user.getGender().getValue());
				gen.writeNumberField("birth", user.getBirth());
				gen.writeStringField("name", user.getName());
				gen.writeObjectField("school", user.getSchool());
				gen.writeObjectField("academy", user.getAcademy());
				gen.writeObjectField("seniorSchool", user.getSeniorSchool());
				gen.writeObjectField("avatar", user.getAvatar());
				gen.writeStringField("year", user.getYear());
				gen.writeStringField("hobby", user.getHobby());
				gen.writeStringField("signature", user.getSignature());
				gen.writeStringField("id", user.getId());
				gen.writeBooleanField("faved", user.isFaved());
				gen.writeNumberField("favCount", user.getFavCount());
				gen.writeBooleanField("following", user.isFollowing());
				gen.writeBooleanField("follower", user.isFollower());
				gen.writeBooleanField("star", user.ismStar());
				gen.writeStringField("title", user.getTitle());
				gen.writeStringField("identification", user.getIdentification());
				gen.writeBooleanField("offical", user.isOffical());
				gen.writeStringField("home", user.getHome());
				gen.writeNumberField("avatarState", user.getAvatarState());
				gen.writeNumberField("nameState", user.getNameState());
				gen.writeEndObject();
			}
		}

		public static class Deserializer extends JsonDeserializer<UserInfo> {

			@Override
			public UserInfo deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
				return readUserInfo(p, ctxt);
			}

			/**
			 * Reads the whole value into a JsonNode tree first, so the order of keys in the input
			 * does not matter and unknown keys are never looked at. The rest mirrors fromNode key
			 * for key, apart from the avatar check.
			 */
			public UserInfo readUserInfo(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
				JsonNode jsonNode = parser.readValueAs(JsonNode.class);
				UserInfo user = new UserInfo();
				if (jsonNode.hasNonNull("avatar")) { // a user without avatar is stored as "avatar":null
					user.setAvatar(ImageInfo.fromNode(jsonNode.get("avatar")));
				}
				// has is also true for explicit null, and the serializer writes a missing school
				// that way, so SchoolInfo.fromJsonNode can receive a null node here.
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
	}
}

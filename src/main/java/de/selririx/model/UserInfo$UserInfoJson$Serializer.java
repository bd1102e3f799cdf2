package de.selririx.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes every field on every call. Null strings and null nested objects come out as JSON null
 * rather than being left out.
 */
public class UserInfo$UserInfoJson$Serializer extends JsonSerializer<UserInfo> {

		@Override
		public void serialize(UserInfo value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
			writeUserInfo(value, gen, serializers);
		}

		public void writeUserInfo(UserInfo notice, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
			gen.writeStartObject();
			// Readers map only 1 and 2 back to Male and Female; any other value reads back as
			// None.
			gen.writeNumberField("gender", notice.getGender().getValue());
			gen.writeNumberField("birth", notice.getBirth());
			gen.writeStringField("name", notice.getName());
			gen.writeObjectField("school", notice.getSchool());
			gen.writeObjectField("academy", notice.getAcademy());
			gen.writeObjectField("seniorSchool", notice.getSeniorSchool());
			gen.writeObjectField("avatar", notice.getAvatar());
			gen.writeStringField("year", notice.getYear());
			gen.writeStringField("hobby", notice.getHobby());
			gen.writeStringField("signature", notice.getSignature());
			gen.writeStringField("id", notice.getId());
			gen.writeBooleanField("faved", notice.isFaved());
			gen.writeNumberField("favCount", notice.getFavCount());
			gen.writeBooleanField("following", notice.isFollowing());
			gen.writeBooleanField("follower", notice.isFollower());
			gen.writeBooleanField("star", notice.ismStar());
			gen.writeStringField("title", notice.getTitle());
			gen.writeStringField("identification", notice.getIdentification());
			// Key spelled "offical" to match parseUserInfo, fromNode and the Deserializer.
			gen.writeBooleanField("offical", notice.isOffical());
			gen.writeStringField("home", notice.getHome());
			gen.writeNumberField("avatarState", notice.getAvatarState());
			gen.writeNumberField("nameState", notice.getNameState());
			gen.writeEndObject();
		}
	}

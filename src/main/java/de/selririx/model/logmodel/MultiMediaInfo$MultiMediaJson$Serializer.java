package de.selririx.model.logmodel;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes each non-null MediaInfo under its snake_case key and omits null ones. An object with all
 * four null serializes as {}.
 */
public class MultiMediaInfo$MultiMediaJson$Serializer extends JsonSerializer {

	public MultiMediaInfo$MultiMediaJson$Serializer() {
	}

	@Override
	public void serialize(Object value, JsonGenerator jsonGenerator,
			SerializerProvider provider) throws IOException {
		this.serializeInfo((MultiMediaInfo) value, jsonGenerator, provider);
	}// serialize

	public void serializeInfo(MultiMediaInfo payload,
			JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
		jsonGenerator.writeStartObject();
		// Each nested MediaInfo goes through the generator's object codec, not through this class.
		if (payload.getAudio_wifi() != null) {
			jsonGenerator
					.writeObjectField("audio_wifi", payload.getAudio_wifi());
		}
		if (payload.getAudio_notwifi() != null) {
			jsonGenerator.writeObjectField("audio_notwifi",
					payload.getAudio_notwifi());
		}

		if (payload.getImage_wifi() != null) {
			jsonGenerator.writeObjectField("image_wifi",
					payload.getImage_wifi());

		}

		if (payload.getImage_notwifi() != null) {
			jsonGenerator.writeObjectField("image_notwifi",
					payload.getImage_notwifi());

		}

		jsonGenerator.writeEndObject();

	}
}

/*
 * Groups four MediaInfo blocks under audio and image keys, each split by the wifi and notwifi
 * suffix. The nested Serializer writes each non-null block as a nested object under a snake_case
 * key.
 */
package de.selririx.model.logmodel;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class MultiMediaInfo {
	
	private MediaInfo audioWifi;
	private MediaInfo audioNotwifi;
	private MediaInfo imageWifi;
	private MediaInfo imageNotwifi;	
	
	/**
	 * The accessors use underscore names such as getAudio_wifi while the fields are camelCase. The
	 * serializer reads only through these accessors, so renaming one means checking the JSON key
	 * that matches it.
	 */
	public MediaInfo getAudio_wifi() {
		return audioWifi;
	}
	public void setAudio_wifi(MediaInfo audio_wifi) {
		this.audioWifi = audio_wifi;
	}
	public MediaInfo getAudio_notwifi() {
		return audioNotwifi;
	}
	public void setAudio_notwifi(MediaInfo audio_notwifi) {
		this.audioNotwifi = audio_notwifi;
	}
	public MediaInfo getImage_wifi() {
		return imageWifi;
	}
	public void setImage_wifi(MediaInfo image_wifi) {
		this.imageWifi = image_wifi;
	}
	public MediaInfo getImage_notwifi() {
		return imageNotwifi;
	}
	public void setImage_notwifi(MediaInfo image_notwifi) {
		this.imageNotwifi = image_notwifi;
	}

	public static class MultiMediaJson {

		public MultiMediaJson(){}

		public static class Serializer extends JsonSerializer {

			public Serializer() {
			}

			@Override
			public void serialize(Object value, JsonGenerator jsonGenerator,
					SerializerProvider provider) throws IOException {
				// The value is cast to MultiMediaInfo, so registering this serializer for another
				// type throws ClassCastException.
				this.serializeInfo((MultiMediaInfo) value, jsonGenerator, provider);
			}// serialize

			/**
			 * Writes only the non-null blocks, in the order audio_wifi, audio_notwifi, image_wifi,
			 * image_notwifi. An instance with nothing set yields {}. Each block goes through
			 * writeObjectField, so its form depends on the serializer the generator's codec picks
			 * for MediaInfo.
			 */
			public void serializeInfo(MultiMediaInfo payload,
					JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
				jsonGenerator.writeStartObject();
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
	}
}

package de.selririx.model.logmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.selririx.utils.CollectionUtils;

import java.io.IOException;

/**
 * Writes a MediaInfo as a JSON object, leaving out an empty time string, empty lists and a zero
 * success count.
 */
public class MediaInfo$MediaInfoJson$Serializer extends JsonSerializer {
	public MediaInfo$MediaInfoJson$Serializer() {}

	@Override
	public void serialize(Object value, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
		this.serializeInfo((MediaInfo) value, jsonGenerator, provider);
	}// serialize

	public void serializeInfo(MediaInfo payload, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
		jsonGenerator.writeStartObject();
		
		if(!TextUtils.isEmpty(payload.getTotalTimeSpent())){
			jsonGenerator.writeStringField("totalTimeSpent", payload.getTotalTimeSpent());
		}
		
		if(!CollectionUtils.isEmpty(payload.getTimeSlots())){
			jsonGenerator.writeObjectField("timeSlots", payload.getTimeSlots());
		}
		
		if(!CollectionUtils.isEmpty(payload.getFailedImages())){
			jsonGenerator.writeObjectField("failedImages", payload.getFailedImages());
		}
		
		// A real count of zero cannot be told apart from an unset one, so a missing key means
		// zero.
		if(payload.getTotalSuccessCount()!=0){
			jsonGenerator.writeNumberField("totalSuccessCount", payload.getTotalSuccessCount());
		}
		
		jsonGenerator.writeEndObject();

	}
}

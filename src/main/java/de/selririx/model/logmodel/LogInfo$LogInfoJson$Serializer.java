package de.selririx.model.logmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.selririx.utils.CollectionUtils;

import java.io.IOException;

/**
 * Writes a LogInfo as a JSON object. Every string field that is null or empty is left out, and
 * commonLogs is left out when CollectionUtils.isEmpty reports it empty.
 */
public class LogInfo$LogInfoJson$Serializer extends JsonSerializer{
	public LogInfo$LogInfoJson$Serializer(){}
	
	@Override
	public void serialize(Object value, JsonGenerator jsonGenerator,
            SerializerProvider serializerProvider) throws IOException {
		
		// The value must be a LogInfo, or this cast throws ClassCastException.
		this.serializeInfo((LogInfo) value, jsonGenerator, serializerProvider);
	}//serialize

	public void serializeInfo(LogInfo payload,
            JsonGenerator jsonGenerator,
            SerializerProvider serializerProvider) throws IOException {
		
		// Keys are written in this fixed order, which differs from the field order declared in
		// LogInfo. Change it here if the output order matters.
		jsonGenerator.writeStartObject();
		
		if(!TextUtils.isEmpty(payload.getModel())){
			jsonGenerator.writeStringField("model", payload.getModel());
		}
		if(!TextUtils.isEmpty(payload.getSystemVer())){
			jsonGenerator.writeStringField("systemVer", payload.getSystemVer());
		}
		if(!TextUtils.isEmpty(payload.getChannel())){
			jsonGenerator.writeStringField("channel", payload.getChannel());
		}
		if(!TextUtils.isEmpty(payload.getAppVer())){
			jsonGenerator.writeStringField("appVer", payload.getAppVer());
		}
		if(!TextUtils.isEmpty(payload.getPlatform())){
			jsonGenerator.writeStringField("platform", payload.getPlatform());
		}
		if(!TextUtils.isEmpty(payload.getLocalTime())){
			jsonGenerator.writeStringField("localTime", payload.getLocalTime());
		}
		if(!TextUtils.isEmpty(payload.getDeviceId())){
			jsonGenerator.writeStringField("deviceId", payload.getDeviceId());
		}
		if(!TextUtils.isEmpty(payload.getUid())){
			jsonGenerator.writeStringField("uid", payload.getUid());
		}
		if(!TextUtils.isEmpty(payload.getApiVer())){
			jsonGenerator.writeStringField("apiVer", payload.getApiVer());
		}
		if(!TextUtils.isEmpty(payload.getCrash())){
			jsonGenerator.writeStringField("crash", payload.getCrash());
		}
		if(!TextUtils.isEmpty(payload.getExtra())){
			jsonGenerator.writeStringField("extra", payload.getExtra());
		}
		// The list goes through writeObjectField, which hands it to the generator's object codec
		// rather than writing the elements here.
		if (!CollectionUtils.isEmpty(payload.getCommonLogs())) {
            jsonGenerator.writeObjectField("commonLogs", payload.getCommonLogs());
        }

        jsonGenerator.writeEndObject();
		
	}
}

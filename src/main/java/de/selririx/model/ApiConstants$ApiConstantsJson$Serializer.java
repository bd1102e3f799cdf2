package de.selririx.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes every ApiConstants field under a property name that matches its setter name.
 */
public class ApiConstants$ApiConstantsJson$Serializer extends JsonSerializer<Object>
{

    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException
    {
        // Any value that is not an ApiConstants throws ClassCastException.
        writeConstants((ApiConstants) value, jgen, provider);
    }

    public void writeConstants(ApiConstants value, JsonGenerator gen, SerializerProvider provider) throws IOException
    {
        // The fields are written in a fixed order. Null strings are written as JSON null.
        gen.writeStartObject();
        gen.writeNumberField("mobileCodeCountDown", value.getMobileCodeCountDown());
        gen.writeStringField("latestVersion", value.getLatestVersion());
        gen.writeStringField("normalUpdateTips", value.getNormalUpdateTips());
        gen.writeStringField("forceUpdateTips", value.getForceUpdateTips());
        gen.writeStringField("updateUrl", value.getUpdateUrl());
        gen.writeStringField("apiHost", value.getApiHost());
        gen.writeNumberField("groupOpenThreshold", value.getGroupOpenThreshold());
        gen.writeStringField("manualUpdateTips", value.getManualUpdateTips());
        gen.writeEndObject();
    }
}

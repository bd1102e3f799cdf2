/*
 * Carries one log report: device, app and user fields, an optional crash text, extra text and a
 * list of common log lines. The API version and local time are filled in when the object is built.
 * toJson turns the object into JSON text through the shared CustomObjectMapper. The nested
 * Serializer writes every field in a fixed key order and leaves out the empty ones.
 */
package de.selririx.model.logmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.selririx.AppContext;
import de.selririx.service.CustomObjectMapper;
import de.selririx.utils.BuildUtils;
import de.selririx.utils.CollectionUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Log payload. LogInfoJson.Serializer writes these fields in its own key order and skips
 * the empty ones.
 */
public class LogInfo {

    private String model;
    private String systemVer;
    private String channel;
    private String appVer;
    private String platform;
    private String deviceId;
    private String crash;
    private List<String> commonLogs;
    private String uid;
    private String extra;
    /**
     * Filled from BuildUtils.getApiVersion() when the object is constructed, so setApiVer is
     * needed only to override it.
     */
    private String apiVer = BuildUtils.getApiVersion();
    /**
     * Captured once at construction as year-month-day and 24-hour time, using the default time
     * zone and locale. It records when the LogInfo was built, not when it is sent.
     */
    private String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(new Date());

    public String getUid() {
        return uid;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getCrash() {
        return crash;
    }

    public void setCrash(String crash) {
        this.crash = crash;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSystemVer() {
        return systemVer;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSystemVer(String systemVer) {
        this.systemVer = systemVer;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApiVer() {
        return apiVer;
    }

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public List<String> getCommonLogs() {
        return commonLogs;
    }

    public void setCommonLogs(List<String> commonLogs) {
        this.commonLogs = commonLogs;
    }

    /**
     * Asks the CustomObjectMapper instance for the application context to serialize this object.
     * Any Jackson or I/O failure prints the stack trace and returns null, so callers must handle a
     * null payload. The two Jackson exceptions are subclasses of IOException, so they must be
     * caught before it; all three branches behave the same.
     */
    public String toJson() {
        String payload;
        try {
            payload = CustomObjectMapper.getInstance(AppContext.getContext())
                    .writeValueAsString(this);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
            payload = null;
        } catch (JsonMappingException e) {
            e.printStackTrace();
            payload = null;
        } catch (IOException e) {
            e.printStackTrace();
            payload = null;
        }

        return payload;
    }

    public static class LogInfoJson {

        public LogInfoJson(){}

        /**
         * Extends the raw JsonSerializer, so serialize receives an Object and casts it to LogInfo.
         * Registering this serializer for any other type fails with ClassCastException.
         */
        public static class Serializer extends JsonSerializer{
            public Serializer(){}

            @Override
            public void serialize(Object value, JsonGenerator jsonGenerator,
                    SerializerProvider serializerProvider) throws IOException {

                this.serializeInfo((LogInfo) value, jsonGenerator, serializerProvider);
            }//serialize

            /**
             * Writes one JSON object. Each string key is written only when TextUtils.isEmpty is
             * false, so null and "" are both omitted rather than written as null. The key order
             * comes from this method, not from the field order. Example: a LogInfo with only model
             * "X" set and crash "" yields model, then localTime, then apiVer (the last only if
             * BuildUtils returned a non-empty value).
             */
            public void serializeInfo(LogInfo payload,
                    JsonGenerator jsonGenerator,
                    SerializerProvider serializerProvider) throws IOException {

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
                // Written last, as a JSON array of strings, and skipped when
                // CollectionUtils.isEmpty returns true for the list.
                if (!CollectionUtils.isEmpty(payload.getCommonLogs())) {
                    jsonGenerator.writeObjectField("commonLogs", payload.getCommonLogs());
                }

                jsonGenerator.writeEndObject();

            }
        }
    }
}

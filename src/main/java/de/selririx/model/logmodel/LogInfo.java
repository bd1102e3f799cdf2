package de.selririx.model.logmodel;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import de.selririx.AppContext;
import de.selririx.service.CustomObjectMapper;
import de.selririx.utils.BuildUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Log payload. LogInfo$LogInfoJson$Serializer writes these fields in its own key order and skips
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
     * Read from the build once per instance. The setter can override it.
     */
    private String apiVer = BuildUtils.getApiVersion();
    /**
     * The time is fixed when the object is constructed, not when it is serialized. It uses the
     * device's default time zone and a 24-hour clock.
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
     * Serializes this object with the mapper obtained from the app context. On any Jackson failure
     * it prints the trace and returns null instead of throwing, so callers must handle null.
     */
    public String toJson() {
        String payload;
        try {
            // JsonGenerationException and JsonMappingException both extend IOException, so they
            // have to be caught before it.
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

}

/*
 * Holds eight settings values (a mobile code countdown, the latest version, three update tips, an
 * update URL, an API host and a group threshold) and keeps them as a JSON string in Preferences.
 * getApiConstants reads that string and deserialize turns it back into an object through the
 * shared CustomObjectMapper, while getApiConstantsSerialized produces the string from the current
 * object. The nested Serializer writes the same eight properties by hand as one flat JSON object.
 */
package de.selririx.model;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.selririx.AppContext;
import de.selririx.prefs.Preferences;
import de.selririx.service.CustomObjectMapper;

import java.io.IOException;

public class ApiConstants
{

    /**
     * Starts at 90 from the constructor, so an instance on which nothing sets it keeps that value.
     */
    private int mobileCodeCountDown;
    private String latestVersion;
    private String normalUpdateTips;
    private String forceUpdateTips;
    private String updateUrl;
    private String apiHost;
    private int groupOpenThreshold;
    private String manualUpdateTips;

    public String getManualUpdateTips()
    {
        return manualUpdateTips;
    }

    public void setManualUpdateTips(String s)
    {
        manualUpdateTips = s;
    }

    public int getGroupOpenThreshold()
    {
        return groupOpenThreshold;
    }

    public void setGroupOpenThreshold(int i)
    {
        groupOpenThreshold = i;
    }

    public String getApiHost()
    {
        return apiHost;
    }

    public void setApiHost(String s)
    {
        apiHost = s;
    }

    /**
     * Only mobileCodeCountDown gets a default here; groupOpenThreshold stays 0 and every string
     * stays null until set.
     */
    public ApiConstants()
    {
        mobileCodeCountDown = 90;
    }

    public int getMobileCodeCountDown()
    {
        return mobileCodeCountDown;
    }

    public String getLatestVersion()
    {
        return latestVersion;
    }

    public String getNormalUpdateTips()
    {
        return normalUpdateTips;
    }

    public String getForceUpdateTips()
    {
        return forceUpdateTips;
    }

    public String getUpdateUrl()
    {
        return updateUrl;
    }

    public void setMobileCodeCountDown(int mobileCodeCountDown)
    {
        this.mobileCodeCountDown = mobileCodeCountDown;
    }

    public void setLatestVersion(String latestVersion)
    {
        this.latestVersion = latestVersion;
    }

    public void setNormalUpdateTips(String normalUpdateTips)
    {
        this.normalUpdateTips = normalUpdateTips;
    }

    public void setForceUpdateTips(String forceUpdateTips)
    {
        this.forceUpdateTips = forceUpdateTips;
    }

    public void setUpdateUrl(String updateUrl)
    {
        this.updateUrl = updateUrl;
    }

    /**
     * Returns null both when Preferences holds no stored string and when deserialize fails, so
     * callers must check for null before reading any value.
     */
    public static ApiConstants getApiConstants()
    {
        String apiContantSerialized = Preferences.get(AppContext.getContext()).getConstants();
        return apiContantSerialized == null ? null : deserialize(apiContantSerialized);
    }

    /**
     * Parse errors, mapping errors and any other exception are printed and swallowed; the method
     * then returns null instead of throwing.
     */
    public static ApiConstants deserialize(String apiContantSerialized)
    {
        try
        {
            return CustomObjectMapper.getInstance(AppContext.getContext()).readValue(apiContantSerialized, ApiConstants.class);
        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
        }
        catch (JsonMappingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The reverse of deserialize, using the same mapper; on a write failure the stack trace is
     * printed and null is returned.
     */
    public String getApiConstantsSerialized()
    {
        try
        {
            return CustomObjectMapper.getInstance(AppContext.getContext()).writeValueAsString(this);
        }
        catch (JsonGenerationException e)
        {
            e.printStackTrace();
        }
        catch (JsonMappingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Groups the hand-written Jackson serializer for ApiConstants.
     */
    public static class ApiConstantsJson
    {
        /**
         * Declared for Object, so serialize casts its argument, and a value that is not an
         * ApiConstants fails with ClassCastException.
         */
        public static class Serializer extends JsonSerializer<Object>
        {

            @Override
            public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException
            {
                writeConstants((ApiConstants) value, jgen, provider);
            }

            public void writeConstants(ApiConstants value, JsonGenerator gen, SerializerProvider provider) throws IOException
            {
                // Keys match the bean property names, so the written object carries the same keys
                // the getters and setters expose; the two int values go out as JSON numbers and
                // the six strings as string fields.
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
    }
}

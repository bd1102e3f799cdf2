/*
 * Sets up a Jackson ObjectMapper for the app's JSON. Field, setter and creator detection and
 * annotations are turned off, and selected types are instead handled by a custom module: explicit
 * serializers, a UserInfo deserializer and a value instantiator that builds PostInfo with the
 * FeedStore. The mapper is shared as a system service, and readList converts a JSON array node
 * into a typed list.
 */
package de.selririx.service;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.CollectionType;

import de.selririx.model.ApiConstants;
import de.selririx.model.PostInfo;
import de.selririx.model.UnreadInfo;
import de.selririx.model.UserInfo;

import java.util.List;

public class CustomObjectMapper extends ObjectMapper {

    public CustomObjectMapper(Context context) {
        super();
        // Getter detection stays on, so serializing a class that is not registered still uses its
        // public getters.
        this.configure(MapperFeature.AUTO_DETECT_FIELDS, false);
        this.configure(MapperFeature.AUTO_DETECT_SETTERS, false);
        this.configure(MapperFeature.USE_ANNOTATIONS, false);
        this.configure(MapperFeature.AUTO_DETECT_CREATORS, false);
        this.configure(MapperFeature.USE_GETTERS_AS_SETTERS, false);
        this.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
        // Unknown JSON properties are skipped instead of failing the read.
        this.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Also accepts single-quoted names and strings, which strict JSON forbids.
        this.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        SimpleModule module = new SimpleModule("JsonModule", Version.unknownVersion());
        // This mapper is passed three times along with the FeedStore, so FeedStore must be
        // available from the given context before this constructor runs, or its getInstance
        // throws.
        module.addValueInstantiator(PostInfo.class, new PostInfoDelegateMapper(this, this, this,
                PostInfo.class, FeedStore.getInstance(context)));
        module.addSerializer(ApiConstants.class, new ApiConstants.ApiConstantsJson.Serializer());
        module.addSerializer(UnreadInfo.class, new UnreadInfo.UnreadInfoJson.Serializer());
        module.addSerializer(UserInfo.class, new UserInfo.UserInfoJson.Serializer());
        module.addDeserializer(UserInfo.class, new UserInfo.UserInfoJson.Deserializer());
        this.registerModule(module);
    }

    /**
     * Checks the given context first and then its application context, and throws
     * IllegalStateException if neither holds a mapper.
     */
    public static CustomObjectMapper getInstance(Context context) {
        CustomObjectMapper mapper = (CustomObjectMapper) context.getSystemService("de.selririx.service.customObjectMapper");
        if (mapper == null)
            mapper = (CustomObjectMapper) context.getApplicationContext().getSystemService("de.selririx.service.customObjectMapper");
        if (mapper == null)
            throw new IllegalStateException("CustomObjectMapper not available");
        return mapper;
    }

    /**
     * Builds a List type of clazz so that each element is converted to clazz rather than to a
     * generic map.
     */
    public <T> List<T> readList(JsonNode node, Class<T> clazz) {
        CollectionType collectionType = this.getTypeFactory().constructCollectionType(List.class, clazz);
        try {
            // Reads directly from the tree's tokens; any failure is rethrown unchecked with its
            // cause kept.
            return super.readValue(this.treeAsTokens(node), collectionType);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

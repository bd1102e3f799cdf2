/*
 * Serves as a base Jackson value instantiator for creation through a delegate. It declares
 * JsonNode as the delegate type, so Jackson first reads the value into a tree and then hands that
 * node to createUsingDelegate, which is left to subclasses that can use the stored mapper.
 */
package de.selririx.service;

import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;
import com.fasterxml.jackson.databind.type.TypeFactory;

public abstract class DelegateValueMapper extends ValueInstantiator {
    protected CustomObjectMapper mapper;
    protected Class<?> valueClass;

    public DelegateValueMapper(Class<?> valueClass, CustomObjectMapper mapper) {
        super();
        this.valueClass = valueClass;
        this.mapper = mapper;
    }

    /**
     * Always true, which makes Jackson take the delegate path instead of looking for a default
     * constructor.
     */
    @Override
    public boolean canCreateUsingDelegate() {
        return true;
    }

    @Override
    public String getValueTypeDesc() {
        return valueClass.getName();
    }

    /**
     * The delegate is a JsonNode whatever valueClass is.
     */
    @Override
    public JavaType getDelegateType(DeserializationConfig config) {
        return TypeFactory.defaultInstance().constructType(JsonNode.class);
    }

    public CustomObjectMapper getMapper() {
        return mapper;
    }
}

package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store behind every AnySDK parameter class. T is the subclass itself, so param(key, value)
 * returns the subclass and setter chains keep their type.
 */
public class ParameterMap<T extends ParameterMap<T>> {
    private final Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Stores value under key, replacing any earlier value, and returns this.
     */
    @SuppressWarnings("unchecked")
    public T param(String key, Object value) {
        params.put(key, value);
        return (T) this;
    }

    /**
     * The value stored under key, or null when none was stored.
     */
    public Object param(String key) {
        return params.get(key);
    }
}

/*
 * One mapper serves all three methods. It is built when the class loads and only read afterwards,
 * which Jackson allows across threads. The fromJson pair turns any failure into null, while
 * parseList lets conversion errors escape.
 */
package com.client.xrxs.com.xrxsapp.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson over the server's JSON. Keys with no field in the bean are skipped, and fields are filled
 * directly, so beans without setters work too.
 */
public class JsonUtils {

    /**
     * Field visibility ANY is what lets getter-only beans such as ApiResult and NewMessageModel be
     * filled.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    /** Null when the text is null or does not parse. */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the text is null or does not parse. */
    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            return MAPPER.readValue(json, clz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the maps of an already parsed list into beans; a null list gives an empty one.
     */
    public static <T> List<T> parseList(List<?> list, Class<T> clz) {
        List<T> beans = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                // convertValue maps an already parsed item, such as a map, onto the bean class. A
                // null item becomes a null entry, and an item that does not fit throws
                // IllegalArgumentException out of parseList.
                beans.add(MAPPER.convertValue(item, clz));
            }
        }
        return beans;
    }
}

/*
 * Converts a map to the all-text form map that requests carry, and replaces a null map with a new
 * empty one.
 */
package com.valmelor.realsdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the form maps sent to the server.
 */
public class MapUtils {

    /** A form of the map: every key and value as text, a null value as "". */
    public static Map<String, String> encode(Map<?, ?> map) {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Example: {1=2, a=null} gives {"1"="2", "a"=""}; when two keys share the same text
            // form, the entry iterated later wins.
            form.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return form;
    }

    /** The map, or a new empty one for null. */
    public static <K, V> Map<K, V> checkNotNull(Map<K, V> map) {
        return map == null ? new HashMap<K, V>() : map;
    }
}

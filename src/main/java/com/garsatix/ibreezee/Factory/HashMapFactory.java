package com.garsatix.ibreezee.Factory;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameter maps. A new map every call, so no keys leak from one request to the next.
 */
public class HashMapFactory {

    public static Map<String, String> getHashMap() {
        return new HashMap<>();
    }
}

/*
 * Carries a parsed JSON result through an Intent as a serializable HashMap.
 */
package com.talrorel.student.vender.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 在Intent中传递解析后的JSON结果
 */
public class ResultHolder implements Serializable {

    private final HashMap<String, Object> map;

    public ResultHolder(Map<String, Object> map) {
        // A shallow copy into a HashMap: nested maps and lists are shared with the source. A null
        // map throws from the HashMap constructor.
        this.map = new HashMap<>(map);
    }

    /**
     * Returns the internal map, so changes made by the caller affect this holder.
     */
    public Map<String, Object> getMap() {
        return map;
    }
}

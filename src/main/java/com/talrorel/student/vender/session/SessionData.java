package com.talrorel.student.vender.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a map of values keyed by string; the map is the only state and is serialized with the
 * object.
 */
public class SessionData implements Serializable {

    private static final long serialVersionUID = 1L;
    private Map<String, Object> data = new HashMap<>();

    /**
     * Stores data
     *
     * @param key  String
     * @param data Object
     */
    public void putData(String key, Object data) {
        // A duplicate key replaces the earlier value.
        this.data.put(key, data);
    }
    
    public void setData(Map<String, Object> data)
    {
    	// Replaces the whole map with the caller's instance, so later puts write into that map.
    	this.data = data;
    }

    /**
     * Gets all data
     *
     * @return Map
     */
    public Map<String, Object> getData() {
        // Returns the live map, not a copy; edits through it change this session.
        return this.data;
    }

    /**
     * Determines whether data is saved under the specified key
     *
     * @param key String
     * @return boolean
     */
    public boolean hasData(String key) {
        // True for a key stored with a null value too, since it checks keys only.
        return data.containsKey(key);
    }
}

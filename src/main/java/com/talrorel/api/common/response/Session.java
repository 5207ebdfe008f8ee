/*
 * Serializable session holding identity fields, a token and a bounded map of recent requests with
 * Long values. putLatestRequests keeps the map at most requestThreshold entries by first evicting
 * the entry with the smallest value. The helper methods are marked for Jackson to skip.
 */
package com.talrorel.api.common.response;

import com.talrorel.common.enums.AppSrc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * <p/> 用于存放uuid的会话对象
 */
@Data
@ToString
public class Session implements Serializable {

    private static final long serialVersionUID = 6588558650750256134L;

    private String md5key;

    private String uuid;
    /**
     * 供应商用户id
     */
    private Integer vendorUserId;
    private Integer userId;
    private AppSrc appSrc;
    private String token;

    private Map<String, Long> latestRequests = new HashMap<>();
    /**
     * Cap checked by latestRequestsFull; default 10.
     */
    private Integer requestThreshold = 10;

    /**
     * 记录一次请求；请求记录已满时先删除最早的请求
     */
    @JsonIgnore
    public void putLatestRequests(String key, Long value) {
        // Example: with ten entries, the smallest-valued one is removed, leaving nine, then the
        // put makes ten. An existing key still triggers eviction when full.
        if (latestRequestsFull()) {
            latestRequests.remove(originalRequest().getKey());
        }
        latestRequests.put(key, value);
    }

    /**
     * @return 值最小（最早）的请求记录，没有记录时为null
     */
    @JsonIgnore
    public Map.Entry<String, Long> originalRequest() {
        Map.Entry<String, Long> minEntry = null;
        for (Map.Entry<String, Long> entry : latestRequests.entrySet()) {
            // Ties keep whichever entry HashMap iteration meets first.
            if (minEntry == null || entry.getValue().compareTo(minEntry.getValue()) < 0) {
                minEntry = entry;
            }
        }
        return minEntry;
    }

    @JsonIgnore
    public boolean latestRequestsFull() {
        return latestRequests.size() >= requestThreshold;
    }

    @JsonIgnore
    public boolean lastestRequestEmpty() {
        return latestRequests.size() == 0;
    }
}

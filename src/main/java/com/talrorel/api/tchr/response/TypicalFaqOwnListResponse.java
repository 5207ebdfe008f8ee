/*
 * Serializable holder for a list of FAQ items, written by hand with a fluent setter instead of
 * Lombok.
 */
package com.talrorel.api.tchr.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypicalFaqOwnListResponse implements Serializable {
    /**
     * Starts as an empty ArrayList, so getItems returns a list even before any setItems call.
     */
    private List<TypicalFaqOwnListItem> items = new ArrayList<>();

    public List<TypicalFaqOwnListItem> getItems() {
        return items;
    }

    /**
     * Returns this so calls can chain; it keeps the passed reference without copying, so a null
     * argument replaces the default list.
     */
    public TypicalFaqOwnListResponse setItems(List<TypicalFaqOwnListItem> items) {
        this.items = items;
        return this;
    }

}

/*
 * Serializable wrapper for favorited FAQ items; Lombok adds only toString, so equals stays
 * identity-based.
 */
package com.talrorel.api.stdnt.response;

import lombok.ToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ToString
public class TypicalFaqListFavoritedResponse implements Serializable {
    /**
     * Starts empty, so getItems never returns null unless setItems was given null.
     */
    private List<TypicalFaqListFavoritedItem> items = new ArrayList<>();

    public List<TypicalFaqListFavoritedItem> getItems() {
        return items;
    }

    /**
     * Returns this for chaining after construction.
     */
    public TypicalFaqListFavoritedResponse setItems(List<TypicalFaqListFavoritedItem> items) {
        this.items = items;
        return this;
    }
}

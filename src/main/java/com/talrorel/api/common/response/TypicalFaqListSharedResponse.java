/*
 * Wraps a list of shared FAQ items for a response and offers a chainable setter.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public class TypicalFaqListSharedResponse implements Serializable {
    @Getter
    private List<TypicalFaqListSharedItem> items = new ArrayList<>();

    /**
     * Returns this so calls can chain, and passing null replaces the default empty list.
     */
    public TypicalFaqListSharedResponse setItems(List<TypicalFaqListSharedItem> items) {
        this.items = items;
        return this;
    }
}

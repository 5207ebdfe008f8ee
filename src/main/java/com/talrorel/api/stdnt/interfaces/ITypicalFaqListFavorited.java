/*
 * Declares GET /typicalfaq/favorited/list, which returns a TypicalFaqListFavoritedResponse as
 * JSON.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.stdnt.request.TypicalFaqListFavoritedRequest;
import com.talrorel.api.stdnt.response.TypicalFaqListFavoritedResponse;

import javax.validation.Valid;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(value = "/typicalfaq/favorited", produces = MediaType.APPLICATION_JSON_VALUE)
public interface ITypicalFaqListFavorited {
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    TypicalFaqListFavoritedResponse run(@Valid TypicalFaqListFavoritedRequest request);
}

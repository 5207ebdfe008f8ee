/*
 * Two POST endpoints, run and cancel, sit under /typicalfaq/favorite. Each takes its own request
 * type, returns no body and declares BusException.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.stdnt.request.CancelFavoriteTypicalFaqRequest;
import com.talrorel.api.stdnt.request.FavoriteTypicalFaqRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(value = "/typicalfaq/favorite", produces = MediaType.APPLICATION_JSON_VALUE)
public interface IFavoriteTypicalFaq {

    @RequestMapping(value = "/run", method = RequestMethod.POST)
    void run(FavoriteTypicalFaqRequest request) throws BusException;

    @RequestMapping(value = "/cancel", method = RequestMethod.POST)
    void cancel(CancelFavoriteTypicalFaqRequest request) throws BusException;
}

/*
 * Declares endpoints for favourite teaching aid tools: listing them with a GET, and adding and
 * deleting one with POSTs. One AidToolFavRequest type serves all three operations, the two POSTs
 * return an Integer, and each may throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.AidToolFavRequest;
import com.talrorel.api.stdnt.response.AidToolFavListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Under the shared /aid prefix these routes all sit below /aid/fav/, apart from the plain tool
 * routes and the share routes.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/aid")
public interface IAidToolFav {

    /**
     * 获取收藏的教学工具列表
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/fav/list", method = RequestMethod.GET)
    AidToolFavListResponse getAidToolFavList(AidToolFavRequest request) throws BusException;

    /**
     * 收藏教学工具
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/fav/add", method = RequestMethod.POST)
    Integer addAidToolFav(AidToolFavRequest request) throws BusException;

    /**
     * 删除教学工具收藏
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/fav/delete", method = RequestMethod.POST)
    Integer deleteAidFavTool(AidToolFavRequest request) throws BusException;
}

/*
 * Declares endpoints for listing teaching aid tools, pinning one to the top and deleting one, all
 * taking the same AidToolRequest and possibly throwing BusException. Listing is a GET returning
 * AidToolListResponse, while pinning and deletion are POSTs returning an Integer.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.AidToolRequest;
import com.talrorel.api.tchr.response.AidToolListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The /aid prefix is shared with IAidToolFav and IAidToolShare; the paths here (/list, /top,
 * /delete) differ from theirs, so the routes do not overlap.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/aid")
public interface IAidTool {

    /**
     * 获取教学工具列表
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    AidToolListResponse getAidToolList(AidToolRequest request) throws BusException;

    /**
     * 置顶教学工具
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/top", method = RequestMethod.POST)
    Integer aidToolTop(AidToolRequest request) throws BusException;

    /**
     * 删除教学工具
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    Integer deleteAidTool(AidToolRequest request) throws BusException;
}

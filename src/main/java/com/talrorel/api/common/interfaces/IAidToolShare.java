/*
 * Declares endpoints for shares of teaching aid tools: a GET list, plus POSTs to create, delete
 * and pin a share. All four take the same AidToolShareRequest and may throw BusException; the
 * three POSTs return an Integer and the list returns AidToolShareListResponse.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.AidToolShareRequest;
import com.talrorel.api.common.response.AidToolShareListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Creating a share posts to /aid/share itself, while list, delete and top sit below it, e.g.
 * /aid/share/list; none clash with the /aid/fav routes or the plain /aid tool routes.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/aid")
public interface IAidToolShare {

    /**
     * 获取分享列表
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/share/list", method = RequestMethod.GET)
    AidToolShareListResponse getAidToolShareList(AidToolShareRequest request) throws BusException;

    /**
     * 分享教学工具
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/share", method = RequestMethod.POST)
    Integer insertAidToolShare(AidToolShareRequest request) throws BusException;

    /**
     * 删除分享
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/share/delete", method = RequestMethod.POST)
    Integer deleteAidToolShare(AidToolShareRequest request) throws BusException;

    /**
     * 置顶分享
     *
     * @param request
     * @return
     * @throws BusException
     */
    @RequestMapping(value = "/share/top", method = RequestMethod.POST)
    Integer topAidToolShare(AidToolShareRequest request) throws BusException;
}

/*
 * Declares a GET endpoint that returns watermark image data as a WaterMarkResponse, possibly
 * throwing BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.WaterMarkRequest;
import com.talrorel.api.common.response.WaterMarkResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The /api/common prefix is joined with /getWaterMark, giving /api/common/getWaterMark.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/api/common")
public interface IWaterMarkImage {
    /**
     * 获取水印图片
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getWaterMark", method = RequestMethod.GET)
    WaterMarkResponse getWater(WaterMarkRequest request) throws BusException;
}

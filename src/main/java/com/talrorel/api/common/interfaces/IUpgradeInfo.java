/*
 * Declares one GET endpoint returning upgrade information as JSON for an UpgradeInfoRequest.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.UpgradeInfoRequest;
import com.talrorel.api.common.response.UpgradeInfoResponse;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The class prefix is just "/", so joined with the method path the route is /upgrade/info; no
 * BusException is declared.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/")
public interface IUpgradeInfo {

	/**
	 * 获取升级信息
	 * @param upgradeInfoRequest
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/upgrade/info")
	UpgradeInfoResponse upgradeInfo(UpgradeInfoRequest upgradeInfoRequest);
}

/*
 * Carries a device's identity plus its hardware, system and network details, as subclass of
 * TalrorelRequest. Only devId and model are checked, for null alone, so every other field may
 * arrive null.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class CaptureDeviceRequest extends TalrorelRequest {

    /**
     * NotNull rejects only null, so an empty devId string still passes validation.
     */
    @NotNull(message = "设备号不能为空")
    private String devId;//设备号
    private String appVer;//应用版本
    @NotNull(message = "设备型号不能为空")
    private String model; //设备型号
    private String ver; //系统版本
    private String cpu;//CPU
    private String mem;//内存
    private String res;//分辨率
    private String os;//操作系统
    private String ip;//ip
    private String mac;//mac地址
    private String isp;//运营商
    private String network;//网络
    private String mobile;//运营商号码

}

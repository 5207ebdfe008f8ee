package com.talrorel.student.xxjx.common;

/**
 * 第三方服务（IM、推送、视频课堂）的配置
 */
public interface ThirdPartyConfig {
}

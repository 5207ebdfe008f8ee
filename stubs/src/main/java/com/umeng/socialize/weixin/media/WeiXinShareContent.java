package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for Umeng social 4.x's com.umeng.socialize.weixin.media.WeiXinShareContent.
 */
public class WeiXinShareContent extends BaseShareContent {
}

package com.umeng.socialize.media;

/**
 * Stand-in for Umeng social 4.x's com.umeng.socialize.media.QZoneShareContent.
 */
public class QZoneShareContent extends BaseShareContent {
}

package io.dcloud.common.a;

/**
 * Stand-in for the web view handle the HTML5 host runtime passes to plug-in methods (ProGuard name).
 */
public interface ae {
}

package io.rong.imlib;

/**
 * Stand-in for RongCloud IM 2.x's io.rong.imlib.AnnotationNotFoundException, declared by
 * RongIMClient.registerMessageType.
 */
public class AnnotationNotFoundException extends Exception {
}

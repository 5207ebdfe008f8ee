package us.zoom.androidlib.util;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.util.IUIElement: a screen or fragment that
 * queued event actions run against.
 */
public interface IUIElement {
}

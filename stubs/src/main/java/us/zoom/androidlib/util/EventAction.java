package us.zoom.androidlib.util;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.util.EventAction: a named piece of work that an
 * EventTaskManager runs against its UI element (the name is not used here).
 */
public abstract class EventAction {

    public EventAction(String name) {
    }

    public abstract void run(IUIElement ui);
}

package us.zoom.androidlib.util;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.util.EventAction: a named piece of work that an
 * EventTaskManager runs against its UI element.
 */
public abstract class EventAction {

    private final String mName;

    public EventAction() {
        this(null);
    }

    public EventAction(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public abstract void run(IUIElement ui);
}

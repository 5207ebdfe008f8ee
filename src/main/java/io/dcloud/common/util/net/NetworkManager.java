/*
 * Wraps one shared RequestDispatcher: the first getInstance call creates it and starts its worker,
 * then start queues NetWork objects and abort or removeNetWork cancels them.
 */
package io.dcloud.common.util.net;

public class NetworkManager {
    private static NetworkManager instance;
    private RequestDispatcher dispatcher = new RequestDispatcher();
    /**
     * Starting here means queued work runs without a further call.
     */
    private NetworkManager() {
        dispatcher.start();
    }

    public static NetworkManager getInstance() {
        if (null == instance) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void start(NetWork netWork) {
        dispatcher.addNetWork(netWork);
    }

    public void abort(NetWork netWork) {
        removeNetWork(netWork);
    }

    public void removeNetWork(NetWork netWork) {
        dispatcher.removeNetWork(netWork);
    }

    public void warmUp() {
    }
}

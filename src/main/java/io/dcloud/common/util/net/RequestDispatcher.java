/*
 * Schedules NetWork jobs: addNetWork queues them sorted by priority, and a background thread
 * created in start moves the head of the queue into the running list and executes it while fewer
 * than five run. removeNetWork withdraws a job from either list and cancels it; shutdown ends the
 * loop and stops every queued and running job. Both lists are shared between caller threads and
 * the worker.
 */
package io.dcloud.common.util.net;

import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;

public class RequestDispatcher {

    protected Thread thread;
    /**
     * Within this class running slots are freed only when removeNetWork or shutdown empties the
     * running list, so a sixth job waits until one is removed.
     */
    private final int maxRunning = 5;
    private PriorityComparator comparator = new PriorityComparator();
    protected LinkedList<NetWork> pending = new LinkedList<NetWork>();
    protected LinkedList<NetWork> running = new LinkedList<NetWork>();

    public RequestDispatcher() {
    }

    public void start() {
        thread = new Thread() {

            @Override
            public void run() {
                NetWork element = null;
                while (true) {
                    try {
                        if (thread != null) {
                            // Polls an empty queue every 100 ms rather than waiting on a signal.
                            if (pending.isEmpty()) {
                                Thread.sleep(100);
                                continue;
                            }
                            // Locks are taken running then pending, the same order as
                            // removeNetWork, so the two cannot deadlock each other.
                            synchronized (running) {
                                if (running.size() < maxRunning) {
                                    synchronized (pending) {
                                        element = pending.get(0);
                                        running.add(element);
                                        pending.remove(element);
                                        execute(element);
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    protected void execute(final NetWork element) {
        // Gives the job a back-reference so it can reach this dispatcher.
        element.dispatcher = this;
        element.execute();
        return;
    }

    public void addNetWork(NetWork command) {
        synchronized (pending) {
            pending.add(command);
            // Resorting after each add keeps the smallest priority value at index 0; queued
            // priorities 3 then 1 run the 1 first.
            Collections.sort(pending, comparator);
        }
    }

    public void removeNetWork(NetWork command) {
        try {
            synchronized (running) {
                synchronized (pending) {
                    if (pending.contains(command)) {
                        pending.remove(command);
                    }
                    if (running.contains(command)) {
                        running.remove(command);
                    }
                }
            }
            // Cancel runs even when the job was in neither list.
            command.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        // Clearing thread makes the worker loop break on its next pass.
        thread = null;
        try {
            if (running != null && running.size() > 0) {
                Iterator<NetWork> it = running.iterator();
                while (it.hasNext()) {
                    NetWork command = it.next();
                    command.stop();
                }
                running.clear();
                running = null;
            }

            if (pending != null && pending.size() > 0) {
                Iterator<NetWork> itp = pending.iterator();
                while (itp.hasNext()) {
                    NetWork command = itp.next();
                    command.stop();
                }
                pending.clear();
                pending = null;
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    class PriorityComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return comparePriority((NetWork) o1, (NetWork) o2);
        }

        public int comparePriority(NetWork first, NetWork second) {
            return first.priority - second.priority;
        }

    }
}

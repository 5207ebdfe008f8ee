/*
 * Keeps a process-wide stack of Activity references that callers push as screens open and that the
 * pop methods finish and remove, with index 0 at the bottom (first pushed) and the last pushed at
 * the top. The stack lives in a static field shared through the single instance created by the
 * holder class, and stays null until init or the first pushActivity. Most methods lock on the
 * class object. Several of them call each other while holding that lock, which works because Java
 * monitors are reentrant.
 */
package com.talrorel.student.android.lib.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStackManager {

    /**
     * Null until init or pushActivity creates it, so every reader checks for null before use;
     * duplicates and order of pushing are kept as given.
     */
    private static Stack<Activity> mActivityStack;

    /**
     * The JVM initializes this nested class on the first getInstance call, so the single instance
     * is created lazily and only once without explicit locking.
     */
    private static class ActivityStackManagerHolder {
        static ActivityStackManager instance = new ActivityStackManager();
    }

    /**
     * Replaces any existing stack without finishing its activities, so calling this after pushes
     * makes those activities untracked.
     */
    public void init() {
        mActivityStack = new Stack<Activity>();
    }

    public static ActivityStackManager getInstance() {
        return ActivityStackManagerHolder.instance;
    }

    private ActivityStackManager() {
    }

    /**
     * Only drops the references; the activities are not finished, and this runs without the class
     * lock.
     */
    public void release() {
        if (mActivityStack != null) {
            mActivityStack.clear();
        }
    }

    /**
     * A null activity is ignored, but the same activity pushed twice is stored twice, which later
     * affects indexOf and remove(Object), since both act on the first occurrence from the bottom.
     */
    public void pushActivity(Activity activity) {
        synchronized (ActivityStackManager.class) {
            if (mActivityStack == null) {
                mActivityStack = new Stack<Activity>();
            }
            if (activity != null) {
                mActivityStack.push(activity);
            }
        }
    }

    public void popActivity() {
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.empty()) {
                // The top is popped and finished only when it is non-null, so a null top entry
                // would stay in place.
                Activity activity = mActivityStack.peek();
                if (activity != null) {
                    activity = mActivityStack.pop();

                    activity.finish();
                }
            }
        }
    }


    public void popActivity(int enterAnim, int exitAnim) {
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.empty()) {
                Activity activity = mActivityStack.peek();
                if (activity != null) {
                    activity = mActivityStack.pop();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).finish();
                    } else {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * The activity is finished even when it is not tracked; Stack.remove(Object) then removes only
     * its first occurrence from the bottom.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            synchronized (ActivityStackManager.class) {
                activity.finish();
                if (mActivityStack != null && !mActivityStack.empty()) {
                    if (mActivityStack.contains(activity)) {
                        mActivityStack.remove(activity);
                    }
                }
            }
        }
    }


    /**
     * Location counts from the bottom, and an out-of-range value is ignored; removing shifts every
     * entry above it down by one.
     */
    public void popActivity4Location(int location) {
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.isEmpty() && (location >= 0 && location < mActivityStack.size())) {
                Activity activity = mActivityStack.remove(location);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Each non-null activity in the list is finished whether or not it is tracked, and one stack
     * occurrence of it is removed.
     */
    public void popActivitys(List<Activity> activitys) {
        if (activitys != null && !activitys.isEmpty()) {
            synchronized (ActivityStackManager.class) {
                for (Activity activity : activitys) {
                    if (activity != null) {
                        activity.finish();
                        if (mActivityStack != null && !mActivityStack.empty()) {
                            mActivityStack.remove(activity);
                        }
                    }
                }
            }
        }
    }


    public void popActivity(Activity activity, int enterAnim, int exitAnim) {
        synchronized (ActivityStackManager.class) {
            if (activity != null) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).finish();
                } else {
                    activity.finish();
                }

                if (mActivityStack != null && !mActivityStack.empty()) {
                    if (mActivityStack.contains(activity)) {
                        mActivityStack.remove(activity);
                    }
                }
            }
        }
    }

    /**
     * 结束并移除指定位置的Activity
     *
     * @param index
     */
    public void popActivity(int index) {
        // Index counts from the bottom; the found activity is handed to popActivity(Activity),
        // which re-enters the same lock to finish and remove it.
        synchronized (ActivityStackManager.class) {
            if (index >= 0 && (mActivityStack != null && !mActivityStack.empty())
                    && index < mActivityStack.size()) {
                Activity activity = mActivityStack.get(index);
                if (mActivityStack.contains(activity)) {
                    popActivity(activity);
                }
            }
        }
    }

    /**
     * 结束并移除指定位置的Activity
     *
     * @param index
     */
    public void popActivity(int index, int enterAnim, int exitAnim) {
        synchronized (ActivityStackManager.class) {
            if (index >= 0 && (mActivityStack != null && !mActivityStack.empty())
                    && index < mActivityStack.size()) {
                Activity activity = mActivityStack.get(index);
                if (mActivityStack.contains(activity)) {
                    popActivity(activity, enterAnim, exitAnim);
                }
            }
        }
    }

    /**
     * Returns null for any index outside 0..size-1 or when the stack is missing or empty, which is
     * how preActivity yields null for negative indices.
     */
    public Activity getActivity(int index) {
        synchronized (ActivityStackManager.class) {
            Activity activity = null;
            if (index >= 0 && (mActivityStack != null && !mActivityStack.empty())
                    && index < mActivityStack.size()) {
                activity = mActivityStack.get(index);
            }
            return activity;
        }
    }

    @SuppressWarnings("rawtypes")
    public Activity getActivity(Class cls) {
        synchronized (ActivityStackManager.class) {
            Activity activity = null;
            if (cls == null) {
                return activity;
            }
            try {
                if (mActivityStack != null && !mActivityStack.empty()) {
                    for (Activity a : mActivityStack) {
                        if (a != null) {
                            if (a.getClass().equals(cls)) {
                                activity = a;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            return activity;
        }
    }

    @SuppressWarnings("rawtypes")
    public List<Activity> getActivityList(Class cls) {
        List<Activity> activityList = null;
        if (cls == null) {
            return activityList;
        }
        synchronized (ActivityStackManager.class) {
            if (mActivityStack == null || mActivityStack.isEmpty()) {
                return activityList;
            }
            activityList = new ArrayList<Activity>();
            for (Activity a : mActivityStack) {
                if (a != null) {
                    if (a.getClass().equals(cls)) {
                        activityList.add(a);
                    }
                }
            }
        }
        return activityList;
    }

    /**
     * Returns null when there is no stack or it is empty.
     */
    public Activity currentActivity() {
        synchronized (ActivityStackManager.class) {
            Activity activity = null;
            if (mActivityStack != null && !mActivityStack.empty()) {
                activity = mActivityStack.peek();
                if (activity == null) {
                    return null;
                }
            }
            return activity;
        }
    }

    /**
     * With three activities the top is at index 2, so index 1 is returned; with one activity
     * getActivity(-1) gives null, and with none currentActivityIndex is -1 and getActivity(-2)
     * gives null.
     */
    public Activity preActivity() {
        synchronized (ActivityStackManager.class) {
            int currentActivityIndex = currentActivityIndex();
            return getActivity(currentActivityIndex - 1);
        }
    }

    /**
     * 获取当前Activity（栈顶）的位置，没有当前Activity时返回-1
     *
     * @return
     */
    public int currentActivityIndex() {
        // indexOf finds the first occurrence, so if the top activity was also pushed lower down,
        // the lower index is returned.
        synchronized (ActivityStackManager.class) {
            Activity activity = currentActivity();
            int index = -1;
            if (activity == null) {
                return index;
            }
            if (mActivityStack == null || mActivityStack.empty()) {
                return index;
            }
            if (mActivityStack.contains(activity)) {
                index = mActivityStack.indexOf(activity);
            }
            return index;
        }
    }

    /**
     * 获取当前指定Activity的位置
     *
     * @return
     */
    @SuppressWarnings("rawtypes")
    public int activityIndex(Class cls) {
        // Gives the index of the bottom-most activity of exactly this class, or -1 when none is
        // tracked.
        if (cls == null) {
            return -1;
        }

        synchronized (ActivityStackManager.class) {
            Activity activity = getActivity(cls);
            int index = -1;
            if (activity == null) {
                return index;
            }
            if (mActivityStack == null || mActivityStack.empty()) {
                return index;
            }
            if (mActivityStack.contains(activity)) {
                index = mActivityStack.indexOf(activity);
            }
            return index;
        }
    }

    @SuppressWarnings("rawtypes")
    public void popAllActivityExceptOne(Class cls) {
        if (cls == null) {
            return;
        }
        synchronized (ActivityStackManager.class) {
            while (true) {
                Activity activity = currentActivity();
                if (activity == null) {
                    break;
                }
                if (cls.equals(activity.getClass())) {
                    break;
                }
                popActivity(activity);
            }
        }
    }

    /**
     * 从fromActivity到toClass之间的Activity栈全部清除
     *
     * @param toClass
     */
    public void popAllActivityExceptOne(Activity fromActivity, Class<?> toClass) {
        if (toClass == null) {
            return;
        }
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.empty()) {
                // Example: stack [A,B,C,D], fromActivity D (index 3) and toClass B (index 1) make
                // the loop finish index 3 then 2, leaving [A,B]; toClass resolves to its
                // bottom-most instance.
                int startIndex = mActivityStack.indexOf(fromActivity);
                int endIndex = activityIndex(toClass);
                /** 如果来起点和终点是一个Activity，则无需关闭Activity栈 */
                if (startIndex != endIndex) {
                    /** 起点低于终点或任一不在栈中时，不进行关闭 */
                    if (startIndex < endIndex || startIndex == -1 || endIndex == -1) {
                        return;
                    }
                    // Goes downward from the top so that each removal shifts only entries above
                    // the current index, leaving the lower indices still to be visited valid.
                    for (int i = startIndex; i > endIndex; i--) {
                        popActivity4Location(i);
                    }
                }
            }
        }
    }

    /**
     * 结束并移除栈中所有Activity
     */
    public void popAllActivity() {
        // Finishes every non-null entry first and clears the stack only afterwards, so the
        // for-each loop does not remove entries from the stack while iterating over it.
        synchronized (ActivityStackManager.class) {
            if (mActivityStack == null || mActivityStack.isEmpty()) {
                return;
            }
            for (Activity a : mActivityStack) {
                if (a != null) {
                    a.finish();
                }
            }
            mActivityStack.clear();
        }
    }

    /**
     * 获得所有Activity对象
     */
    public ArrayList<Activity> getAllActivity() {
        // Builds a new list holding the same references minus nulls, so callers can change the
        // list without changing the stack.
        synchronized (ActivityStackManager.class) {
            ArrayList<Activity> activityList = new ArrayList<Activity>();
            // Returns an empty list if the stack was never created, like the other getters.
            if (mActivityStack != null)
            for (Activity activity : mActivityStack) {
                if (activity != null) {
                    if (activityList != null) {
                        activityList.add(activity);
                    }
                }
            }
            return activityList;
        }
    }

    /**
     * 判断Activity是否存在
     *
     * @param cls
     * @return
     */
    @SuppressWarnings("rawtypes")
    public boolean existActivity(Class cls) {
        // Exact class match only; a null cls never equals a class, so it yields false.
        synchronized (ActivityStackManager.class) {
            boolean exist = false;
            for (int i = 0; mActivityStack != null && i < mActivityStack.size(); i++) {
                Activity a = mActivityStack.get(i);
                if (a != null) {
                    if (a.getClass().equals(cls)) {
                        exist = true;
                        break;
                    }
                }
            }
            return exist;
        }
    }

    /**
     * 判断Activity的数量
     *
     * @param cls
     * @return
     */
    @SuppressWarnings("rawtypes")
    public int existActivityCount(Class cls) {
        // Counts entries, not distinct activities, so one activity pushed twice counts as two.
        synchronized (ActivityStackManager.class) {
            int exist = 0;
            for (int i = 0; mActivityStack != null && i < mActivityStack.size(); i++) {
                Activity a = mActivityStack.get(i);
                if (a != null) {
                    if (a.getClass().equals(cls)) {
                        exist++;
                    }
                }
            }
            return exist;
        }
    }

}

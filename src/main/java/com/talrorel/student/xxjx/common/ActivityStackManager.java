/*
 * Keeps a process-wide stack of open Activity instances and offers ways to push, look up, count
 * and finish them. Index 0 is the bottom, the oldest entry, and size-1 is the top that
 * currentActivity returns. One manager instance is created on first use, but the stack itself is a
 * static field; most methods lock on the class object, and methods that call each other re-enter
 * that lock, which Java monitors allow. Most pop methods both finish the Activity and remove it,
 * while init and release only reset the stack without finishing anything.
 */
package com.talrorel.student.xxjx.common;

import android.app.Activity;

import com.talrorel.student.xxjx.common.basewidget.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**	
 * <p>功能： 用于管理 Activity 的栈</p>
 */
public class ActivityStackManager {

    /**
     * Static, so it is shared process-wide; it stays null until init or the first pushActivity,
     * and every method that reads it checks for null first.
     */
    private static Stack<Activity> mActivityStack;

    /**
     * Holder idiom: the JVM initialises ActivityStackManagerHolder, and with it the single
     * instance, on the first call here, and class initialisation is thread-safe.
     */
    public static ActivityStackManager getInstance() {
        return ActivityStackManagerHolder.instance;
    }

    private static class ActivityStackManagerHolder {
        static ActivityStackManager instance = new ActivityStackManager();
    }

    private ActivityStackManager() {
    }

    /**
     * <p>功能：初始化</p>
     */
    public void init() {
        // Replaces any existing stack with an empty one without finishing the Activities it held,
        // and without taking the class lock.
        mActivityStack = new Stack<>();
    }

    /**
     * <p>功能：释放 Stack</p>
     */
    public void release() {
        // Only empties the stack: the Activities stay open and the field remains non-null.
        if (mActivityStack != null) {
            mActivityStack.clear();
        }
    }

    /**
     * <p>功能：添加 Activity 到 Stack</p>
     *
     * @param activity activity对象
     */
    public void pushActivity(Activity activity) {
        // Creates the stack on demand, so pushing works even if init was never called; a null
        // activity is ignored rather than stored.
        synchronized (ActivityStackManager.class) {
            if (mActivityStack == null) {
                mActivityStack = new Stack<>();
            }
            if (activity != null) {
                mActivityStack.push(activity);
            }
        }
    }
    
    /**
     * <p>功能：用于出栈并完成当前 Activity</p>
     */
    public void popActivity() {
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.empty()) {
                // Peeks first so that a null top is left in place and nothing happens; only a
                // non-null top is popped and finished.
                Activity activity = mActivityStack.peek();
                if (activity != null) {
                    activity = mActivityStack.pop();
                    // 关闭当前页面
                    activity.finish();
                }
            }
        }
    }

    /**
     * <p>功能：用于出栈并完成当前 Activity</p>
     *
     * @param enterAnim 进入时的 animation（未使用）
     * @param exitAnim	退出时的 animation（未使用）
     */
    public void popActivity(int enterAnim, int exitAnim) {
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.empty()) {
                Activity activity = mActivityStack.peek();
                if (activity != null) {
                    activity = mActivityStack.pop();
                    // Either branch finishes the popped Activity.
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
     * <p>功能：出栈Activity</p>
     *
     * @param activity activity对象
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            synchronized (ActivityStackManager.class) {
                // finish runs even when the activity is not in the stack; removal happens only
                // when it is present, and Stack.remove(Object) drops just the first matching
                // entry.
                activity.finish();
                if (mActivityStack != null && !mActivityStack.empty() && mActivityStack.contains
                        (activity)) {
                    mActivityStack.remove(activity);
                }
            }
        }
    }

    /**
     * <p>功能：出栈指定位置的Activity</p>
     *
     * @param location Activity 的位置
     */
    public void popActivity4Location(int location) {
        synchronized (ActivityStackManager.class) {
            // Out-of-range locations do nothing instead of throwing; location counts from the
            // bottom, so 0 is the oldest entry.
            if (mActivityStack != null && !mActivityStack.isEmpty() && location >= 0 && location
                    < mActivityStack.size()) {
                Activity activity = mActivityStack.remove(location);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * <p>功能：出栈Activity集合</p>
     *
     * @param activitys activity集合
     */
    public void popActivitys(List<Activity> activitys) {
        if (activitys != null && !activitys.isEmpty()) {
            synchronized (ActivityStackManager.class) {
                // Each non-null entry is finished whether or not it is in the stack; remove
                // returns false for entries that are absent.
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

    /**
     * <p>功能：出栈Activity，只有 BaseActivity 会被关闭</p>
     *
     * @param activity  activity对象
     * @param enterAnim 进入时的 animation（未使用）
     * @param exitAnim  退出时的 animation（未使用）
     */
    public void popActivity(Activity activity, int enterAnim, int exitAnim) {
        synchronized (ActivityStackManager.class) {
            if (activity != null) {
                // Unlike popActivity(Activity), an Activity that is not a BaseActivity is removed
                // from the stack but left running.
                if (activity instanceof BaseActivity) {
                    // 关闭界面
                    activity.finish();
                }
                if (mActivityStack != null && !mActivityStack.empty() && mActivityStack.contains
                        (activity)) {
                    mActivityStack.remove(activity);
                }
            }
        }
    }

    /**
     * <p>功能：出栈Activity</p>
     *
     * @param index activity位置
     */
    public void popActivity(int index) {
        synchronized (ActivityStackManager.class) {
            if (index < 0 || mActivityStack == null || mActivityStack.empty() || index >=
                    mActivityStack.size()) {
                return;
            }
            // popActivity(Activity) finishes this entry and removes the first matching occurrence,
            // which is the one at index unless the same instance also sits lower.
            Activity activity = mActivityStack.get(index);
            if (mActivityStack.contains(activity)) {
                popActivity(activity);
            }
        }
    }

    /**
     * <p>功能：出栈Activity</p>
     *
     * @param index     activity位置
     * @param enterAnim 进入时的 animation（未使用）
     * @param exitAnim  退出时的 animation（未使用）
     */
    public void popActivity(int index, int enterAnim, int exitAnim) {
        synchronized (ActivityStackManager.class) {
            if (index < 0 || mActivityStack == null || mActivityStack.empty() || index >=
                    mActivityStack.size()) {
                return;
            }

            Activity activity = mActivityStack.get(index);
            if (mActivityStack.contains(activity)) {
                // Delegates to the three-argument variant, so an entry that is not a BaseActivity
                // is removed but not finished.
                popActivity(activity, enterAnim, exitAnim);
            }
        }
    }

    /**
     * <p>功能：获取栈中指定位置的 Activity</p>
     *
     * @param index 栈中的位置
     * @return 获取的 activity
     */
    public Activity getActivity(int index) {
        synchronized (ActivityStackManager.class) {
            Activity activity = null;
            // Returns null instead of throwing for a negative or too-large index, or for a missing
            // or empty stack.
            if (index >= 0 && mActivityStack != null && !mActivityStack.empty() && index <
                    mActivityStack.size()) {
                activity = mActivityStack.get(index);
            }
            return activity;
        }
    }

    /**
     * <p>功能：获取 Activity 对象</p>
     *
     * @param cls
     * @return 获取 activity
     */
    public Activity getActivity(Class cls) {
        synchronized (ActivityStackManager.class) {
            Activity activity = null;
            try {
                // Scans from the bottom up, so the oldest instance of exactly cls wins; subclasses
                // do not match because the classes are compared with equals.
                if (cls != null && mActivityStack != null && !mActivityStack.empty()) {
                    for (Activity act : mActivityStack) {
                        if (act != null && act.getClass().equals(cls)) {
                            activity = act;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return activity;
        }
    }

    /**
     * <p>功能：获取指定的 Activity 集合</p>
     *
     * @param cls Activity 的类
     * @return activity集合
     */
    public List<Activity> getActivityList(Class cls) {
        // Stays null, not an empty list, when cls is null or the stack is missing or empty;
        // otherwise a new list in bottom-to-top order, which may be empty.
        List<Activity> activities = null;
        if (cls != null) {
            synchronized (ActivityStackManager.class) {
                if (mActivityStack != null && !mActivityStack.isEmpty()) {
                    activities = new ArrayList<>();
                    for (Activity act : mActivityStack) {
                        if (act != null && act.getClass().equals(cls)) {
                            activities.add(act);
                        }
                    }
                }
            }
        }
        return activities;
    }

    /**
     * <p>功能：获取当前 Activity</p>
     *
     * @return activity
     */
    public Activity currentActivity() {
        synchronized (ActivityStackManager.class) {
            Activity activity = null;
            if (mActivityStack != null && !mActivityStack.empty()) {
                activity = mActivityStack.peek();
            }
            return activity;
        }
    }

    /**
     * <p>功能：获取前面的 Activity</p>
     *
     * @return activity 对象
     */
    public Activity preActivity() {
        synchronized (ActivityStackManager.class) {
            // With a stack of [A, B, C] the current index is 2 and getActivity(1) gives B; with
            // one entry or none the index is 0 or -1, and getActivity returns null.
            int index = currentActivityIndex();
            Activity activity = getActivity(index - 1);
            return activity;
        }
    }

    /**
     * <p>功能： 获取当前的 Activity 位置</p>
     *
     * @return 当前的activity位置
     */
    public int currentActivityIndex() {
        synchronized (ActivityStackManager.class) {
            int index = -1;
            Activity activity = currentActivity();
            if (activity == null) {
                return index;
            }

            if (mActivityStack != null && !mActivityStack.empty() && mActivityStack.contains
                    (activity)) {
                // indexOf returns the first occurrence, so if the top instance was also pushed
                // lower down, the lower position is returned.
                index = mActivityStack.indexOf(activity);
            }
            return index;
        }
    }

    /**
     * <p>功能： 获取指定的 Activity 的显示位置</p>
     *
     * @param cls 名称
     * @return Activity 的显示位置
     */
    public int activityIndex(Class cls) {
        if (cls == null) {
            return -1;
        }

        synchronized (ActivityStackManager.class) {
            int index = -1;
            // The result is the position of the oldest instance of cls as found by
            // getActivity(Class), or -1 when there is none.
            Activity activity = getActivity(cls);
            if (activity != null && mActivityStack != null && !mActivityStack.empty() &&
                    mActivityStack.contains(activity)) {
                index = mActivityStack.indexOf(activity);
            }
            return index;
        }
    }

    /**
     * <p>功能：出栈所有的 Activity 除了一个指定名称</p>
     *
     * @param cls 名称
     */
    public void popAllActivityExceptOne(Class cls) {
        if (cls == null) {
            return;
        }
        synchronized (ActivityStackManager.class) {
            // Finishes and removes entries from the top down until the top's class is exactly cls
            // or the stack is empty. For [A, B, C] with cls A, C and then B are popped and A
            // stays; if cls is absent, everything is popped.
            while (true) {
                Activity actitity = currentActivity();
                if (actitity == null) {
                    break;
                }

                if (cls.equals(actitity.getClass())) {
                    break;
                }
                popActivity(actitity);
            }
        }
    }

    /**
     * <p>功能：从指定位置出栈到到指定名称位置</p>
     *
     * @param fromActivity 开始位置的 activity对象
     * @param cls		   结束位置的 Activity的名称
     */
    public void popAllActivityExceptOne(Activity fromActivity, Class<?> cls) {
        if (cls == null) {
            return;
        }
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.empty()) {
                // formIndex is the first position of fromActivity and toIndex the oldest position
                // of cls; popping runs only when fromActivity sits strictly above it. For from at
                // 4 and cls at 1, locations 4, 3 and 2 go, and working downward keeps each lower
                // index valid after every removal.
                int formIndex = mActivityStack.indexOf(fromActivity);
                int toIndex = activityIndex(cls);
                if (formIndex != toIndex && formIndex >= toIndex && formIndex != -1 && toIndex !=
                        -1) {
                    // 从高位向低位出栈，保留 toIndex 处的 Activity
                    for (int i = formIndex; i > toIndex; i--) {
                        popActivity4Location(i);
                    }
                }
            }
        }
    }

    /**
     * <p>功能：移除并退出所有的 Activity</p>
     */
    public void popAllActivity() {
        synchronized (ActivityStackManager.class) {
            if (mActivityStack != null && !mActivityStack.isEmpty()) {
                // Every entry is finished first and the stack is cleared afterwards, because
                // removing inside a for-each over the Stack would throw
                // ConcurrentModificationException.
                for (Activity activity : mActivityStack) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
                mActivityStack.clear();
            }
        }
    }

    /**
     * <p>功能：获取 Activity 对象集合</p>
     *
     * @return Activity对象集合
     */
    public ArrayList<Activity> getAllActivity() {
        synchronized (ActivityStackManager.class) {
            // Returns a new list in bottom-to-top order without nulls, empty when the stack is
            // missing, so callers can change the list without altering the stack.
            ArrayList<Activity> activitys = new ArrayList<>();
            if (mActivityStack != null)
            for (Activity activity : mActivityStack) {
                if (activity != null && activitys != null) {
                    activitys.add(activity);
                }
            }
            return activitys;
        }
    }

    /**
     * <p>功能：判断指定的 Activity 是否存在</p>
     *
     * @param cls Activity 的类
     * @return 真、假
     */
    public boolean existActivity(Class cls) {
        synchronized (ActivityStackManager.class) {
            boolean isExist = false;
            Activity currentActivity = null;
            // Matches the exact class only; a null cls never matches, because getClass never
            // returns null.
            for (int index = 0; mActivityStack != null && index < mActivityStack.size(); index++) {
                currentActivity = mActivityStack.get(index);
                if (currentActivity != null && currentActivity.getClass().equals(cls)) {
                    isExist = true;
                    break;
                }
            }
            return isExist;
        }
    }

    /**
     * <p>功能：ActivityStack中是否存在相同的Activity</p>
     *
     * @param cls Activity 的类
     * @return 相同ActivitiS数量；数量如果大于1，则存在相同的
     */
    public int existActivityCount(Class cls) {
        // Counts entries of exactly cls; a result above 1 means duplicates, and the same instance
        // pushed twice counts twice.
        synchronized (ActivityStackManager.class) {
            int existCount = 0;
            Activity currentActivity = null;
            for (int index = 0; mActivityStack != null && index < mActivityStack.size(); index++) {
                currentActivity = mActivityStack.get(index);
                if (currentActivity != null && currentActivity.getClass().equals(cls)) {
                    existCount++;
                }
            }
            return existCount;
        }
    }

}

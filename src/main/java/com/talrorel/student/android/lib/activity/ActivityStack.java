/*
 * Keeps a process-wide stack of live activities: callers push them on, and the pop, finish, above
 * and except helpers finish and remove them, with lookups by index, by top and by exact class.
 * Index 0 is the earliest pushed activity and size()-1 is the top. Searches scan from index 0
 * upward, so class lookups find the bottom-most match. Every method that touches the stack, except
 * initStack and clearStack, locks on ActivityStack.class; that monitor is reentrant, which lets
 * the compound methods call the single-item ones while holding it.
 */
package com.talrorel.student.android.lib.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * activity堆栈式管理
 */
public class ActivityStack {

    /**
     * A single static stack shared by all callers; null until initStack or the first pushActivity
     * creates it, and pushActivity never stores a null entry.
     */
    private static Stack<Activity> activityStack;

    /**
     * 获取ActivityStack的单例实例.
     *
     * @return activityStack的实例.
     */
    public static ActivityStack getInstance() {
        // Holder is loaded on the first call here, and JVM class initialisation builds its
        // instance exactly once, even when several threads call at the same time.
        return Holder.instance;
    }

    /**
     * Instantiates a new activity stack.
     */
    private ActivityStack() {
    }

    /**
     * 初始化activityStack对象
     */
    public void initStack() {
        // Replaces any existing stack with a new empty one; activities held by the old stack are
        // dropped without being finished.
        activityStack = new Stack<Activity>();
    }

    /**
     * 清空activityStack堆栈
     */
    public void clearStack() {
        if (null != activityStack) {
            // Drops every reference without calling finish on any activity; finishAllActivities is
            // the method that also closes them.
            activityStack.clear();
        }
    }

    /**
     * 将activity压入堆栈
     *
     * @param obj the activity to be pushed.
     */
    public void pushActivity(Activity obj) {
        synchronized (ActivityStack.class) {
            if (null == activityStack) {
                // Lazy creation, so pushing works even if initStack was never called.
                activityStack = new Stack<Activity>();
            }
            // A null activity is skipped, which keeps null entries out of the stack.
            if (null != obj)
                activityStack.push(obj);
        }
    }

    /**
     * 弹出栈顶Activity
     */
    public void finishTopActivity() {
        synchronized (ActivityStack.class) {
            if (null != activityStack
                    && !activityStack.empty()
                    && null != activityStack.peek()) {
                // The entry is removed before it is finished, so the stack no longer lists it
                // while it closes; an empty stack finishes nothing.
                Activity obj = activityStack.pop();
                obj.finish();
            }
        }
    }

    /**
     * 弹出栈顶Activity
     */
    public void finishTopBaseActivity(int enterAnim, int exitAnim) {
        synchronized (ActivityStack.class) {
            if (null != activityStack
                    && !activityStack.empty()
                    && null != activityStack.peek()) {
                Activity obj = activityStack.pop();
                // Both branches end in the activity's own finish(), because a cast does not change
                // which override runs.
                if (obj instanceof BaseActivity) {
                    ((BaseActivity) obj).finish();
                } else {
                    obj.finish();
                }
            }
        }
    }

    /**
     * 将activity弹出堆栈
     *
     * @param obj the activity to be popped.
     */
    public void popActivity(Activity obj) {
        if (null != obj) {
            synchronized (ActivityStack.class) {
                // finish is called even when obj is not in the stack; then Stack.remove(Object)
                // removes only the first equal entry, counted from the bottom.
                obj.finish();
                if (null != activityStack && !activityStack.empty() && activityStack.contains(obj)) {
                    activityStack.remove(obj);
                }
            }
        }
    }

    /**
     * 从堆栈中删除指定索引位置的activity
     *
     * @param index activity在堆栈中的索引位置
     */
    public void popActivity4Location(int index) {
        synchronized (ActivityStack.class) {
            if (null != activityStack && !activityStack.isEmpty() && index >= 0 && index < activityStack.size()) {
                // The integer overload removes by position, shifting every entry above the index
                // down by one, and finish runs only after the removal.
                Activity activity = activityStack.remove(index);
                if (null != activity) {
                    activity.finish();
                }
            }
        }
    }

    public void popActivitys(List<Activity> activities) {
        if (null != activities && !activities.isEmpty()) {
            synchronized (ActivityStack.class) {
                for (Activity obj : activities) {
                    if (null != obj) {
                        obj.finish();
                        // Every non-null entry is finished whether or not the stack holds it;
                        // remove(Object) just returns false for entries that are not found.
                        if (null != activityStack && !activityStack.empty()) {
                            activityStack.remove(obj);
                        }
                    }
                }
            }
        }
    }

    /**
     * 结束元素
     *
     * @param obj
     * @param enterAnim
     * @param exitAnim
     */
    public void finishActivity(Activity obj, int enterAnim, int exitAnim) {
        synchronized (ActivityStack.class) {
            if (null != obj) {
                // finish...
                if (obj instanceof BaseActivity) {
                    ((BaseActivity) obj).finish();
                } else {
                    obj.finish();
                }
                // Same finish-then-remove order as popActivity(Activity); if the activity was
                // pushed twice, only its lowest copy is removed.
                if (null != activityStack && !activityStack.empty() && activityStack.contains(obj)) {
                    activityStack.remove(obj);
                }
            }
        }
    }

    /**
     * 将指定索引位置的activity弹出堆栈
     *
     * @param index activity在堆栈中的索引位置
     */
    public void popActivity(int index) {
        synchronized (ActivityStack.class) {
            if (index >= 0
                    && null != activityStack
                    && !activityStack.empty()
                    && index < activityStack.size()) {
                // The entry is looked up by index but removed by identity, so a lower copy of the
                // same activity goes first. Example: in [A, B, A], index 2 finishes A and removes
                // index 0, leaving [B, A].
                Activity obj = activityStack.get(index);
                if (activityStack.contains(obj)) {
                    popActivity(obj);
                }
            }
        }
    }

    /**
     * 结束指定位置的元素
     *
     * @param index
     * @param enterAnim
     * @param exitAnim
     */
    public void finishActivityAt(int index, int enterAnim, int exitAnim) {
        synchronized (ActivityStack.class) {
            if (index >= 0
                    && null != activityStack
                    && !activityStack.empty()
                    && index < activityStack.size()) {
                // Same index-to-object lookup as popActivity(int); the enter and exit values are
                // passed on unchanged to finishActivity.
                Activity obj = activityStack.get(index);
                if (activityStack.contains(obj)) {
                    finishActivity(obj, enterAnim, exitAnim);
                }
            }
        }
    }

    /**
     * 获取指定索引位置的activity对象
     *
     * @param index activity在堆栈中的索引位置
     * @return the indexed activity.
     */
    public Activity getActivityAt(int index) {
        synchronized (ActivityStack.class) {
            // Out-of-range indices, including the -1 that the index helpers return, give null
            // instead of throwing.
            if (index >= 0
                    && null != activityStack
                    && !activityStack.empty()
                    && index < activityStack.size()) {
                Activity obj = activityStack.get(index);
                return obj;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取指定类名的activity（第一次出现）
     *
     * @param cls the specified activity class.
     * @return the activity object.
     */
    public Activity getActivityByClass(Class cls) {
        synchronized (ActivityStack.class) {
            // Any exception during the scan becomes null, so callers cannot tell a failure from no
            // match.
            try {
                if (null != cls && null != activityStack && !activityStack.empty()) {
                    for (Activity obj : activityStack) {
                        // Only the exact runtime class matches, so subclasses of cls are not
                        // found, and the bottom-most match wins.
                        if (null != obj && obj.getClass().equals(cls)) {
                            return obj;
                        }
                    }
                    return null;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns null for a null class or a null or empty stack, but an empty list when the stack has
     * entries and none match; matches come in stack order, bottom first.
     */
    public List<Activity> getActivitiesByClass(Class cls) {
        if (null != cls) {
            synchronized (ActivityStack.class) {
                if (null != activityStack && !activityStack.isEmpty()) {
                    List<Activity> activities = new ArrayList<Activity>();
                    for (Activity obj : activityStack) {
                        if (null != obj
                                && obj.getClass().equals(cls)) {
                            activities.add(obj);
                        }
                    }
                    return activities;
                }
            }
        }
        return null;
    }

    /**
     * 获取堆栈顶部的activity对象
     *
     * @return the top activity.
     */
    public Activity getTopActivity() {
        synchronized (ActivityStack.class) {
            if (null != activityStack && !activityStack.empty()) {
                // peek reads the top without removing it.
                Activity obj = activityStack.peek();
                if (null != obj) {
                    return obj;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * For a non-empty stack this yields the same object as getTopActivity, since the index found
     * points at an equal entry.
     */
    public Activity getTopActivityByIndex() {
        synchronized (ActivityStack.class) {
            // Looks up the top activity by its index. An empty or missing stack gives index -1 and
            // returns null.
            return getActivityAt(getTopActivityIndex());
        }
    }

    /**
     * 获取堆栈顶部的activity索引
     *
     * @return the top activity index.
     */
    public int getTopActivityIndex() {
        synchronized (ActivityStack.class) {
            Activity obj = getTopActivity();
            if (null != obj && null != activityStack && !activityStack.empty() && activityStack.contains(obj)) {
                // indexOf returns the first equal entry, so in [A, B, A] the top A gives 0, not 2.
                return activityStack.indexOf(obj);
            } else {
                return -1;
            }
        }
    }

    /**
     * 取得指定类名activity在堆栈中的索引
     *
     * @param cls
     * @return the activity index.
     */
    public int getActivityIndex(Class cls) {
        if (null != cls) {
            synchronized (ActivityStack.class) {
                // getActivityByClass returns the bottom-most instance, so for [A, B, A] and A's
                // class the result is 0.
                Activity obj = getActivityByClass(cls);
                if (null != obj && null != activityStack && !activityStack.empty() && activityStack.contains(obj)) {
                    return activityStack.indexOf(obj);
                } else {
                    return -1;
                }
            }
        } else return -1;
    }

    /**
     * 根据类名弹出所有的Activity,只留下第一个
     */
    public void popAllActivityExceptOne(Class cls) {
        if (null != cls) {
            synchronized (ActivityStack.class) {
                // Each pass finishes and removes the current top, so the loop stops at the
                // top-most exact instance of cls and keeps it and everything below; with no
                // instance, every activity is finished and the stack ends empty.
                while (true) {
                    Activity activity = getTopActivity();
                    if (null != activity) {
                        if (cls.equals(activity.getClass())) {
                            break;
                        } else {
                            popActivity(activity);
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 弹出指定类型activity之上的所有activity
     *
     * @param topActivity activity
     * @param cls         activity class
     */
    public void popActivitiesAbove(Activity topActivity, Class<?> cls) {
        if (null != cls) {
            synchronized (ActivityStack.class) {
                if (null != activityStack && !activityStack.empty()) {
                    // topActivity need not be the real top, because its first index bounds the
                    // range; the cls index is the bottom-most match from getActivityIndex.
                    int topIndex = activityStack.indexOf(topActivity);
                    int index = getActivityIndex(cls);
                    // Together these require both entries to be found and topIndex to be strictly
                    // greater than index.
                    if (topIndex != index
                            && topIndex >= index
                            && topIndex != -1
                            && index != -1) {
                        // Going from the highest index downward keeps each lower index valid,
                        // since remove(int) only shifts entries above it. Example: in [A, B, C, D]
                        // with topActivity D and A's class, indices 3, 2 and 1 are finished and
                        // removed, leaving [A].
                        for (int i = topIndex; i > index; i--) {
                            popActivity4Location(i);
                        }
                    }
                }
            }
        }

    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        synchronized (ActivityStack.class) {
            if (null != activityStack && !activityStack.isEmpty()) {
                // All entries are finished first and the stack is cleared afterwards, so the loop
                // never changes the stack it iterates.
                for (Activity obj : activityStack) {
                    if (null != obj)
                        obj.finish();
                }
                activityStack.clear();
            }
        }
    }

    /**
     * 获取堆栈中的所有Activity
     *
     * @return the activities.
     */
    public ArrayList<Activity> getAllActivities() {
        synchronized (ActivityStack.class) {
            // A new list in stack order, bottom first; adding to it or removing from it leaves the
            // stack unchanged.
            ArrayList<Activity> activities = new ArrayList<Activity>();
            for (Activity obj : activityStack) {
                if (null != obj && null != activities) {
                    activities.add(obj);
                }
            }
            return activities;
        }
    }

    /**
     * 验证是否有指定类名的activity
     *
     * @param cls
     * @return
     */
    public boolean hasActivity(Class cls) {
        synchronized (ActivityStack.class) {
            // Scans by position for an exact class match; a null cls matches nothing and yields
            // false.
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                if (null != activity && activity.getClass().equals(cls)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 返回activityStack中指定的class的activity的数目
     *
     * @param cls
     * @return
     */
    public int countActivities(Class cls) {
        synchronized (ActivityStack.class) {
            int count = 0;
            // Subclasses of cls are not counted; for [A, B, A] and A's class the result is 2.
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                if (null != activity && activity.getClass().equals(cls)) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Its static field is created the first time getInstance touches Holder, not when
     * ActivityStack itself loads.
     */
    private static class Holder {
        static ActivityStack instance = new ActivityStack();
    }
}

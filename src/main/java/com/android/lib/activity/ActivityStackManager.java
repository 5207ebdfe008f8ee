/*
 * Keeps one process-wide stack of Activity instances, with the most recently pushed at the top,
 * and finishes and removes them on request. A lazily created singleton gives access to it, but the
 * stack itself is a static field, so all callers share it. Callers push each activity as it
 * starts, then pop by top, by instance, by index, by class or by range, and look entries up by
 * index or class. Most methods lock on the class object; nested calls such as popActivity(int)
 * into popActivity(Activity) re-enter the same monitor. Index 0 is the oldest entry and size()-1
 * is the top.
 */
package com.android.lib.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStackManager {

    /**
     * The JVM initializes this holder class only on the first getInstance() call, so the single
     * instance is created lazily without any explicit locking.
     */
    private static class ActivityStackManagerHolder {
        static ActivityStackManager instance = new ActivityStackManager();
    }

    public static ActivityStackManager getInstance() {
        return ActivityStackManagerHolder.instance;
    }

    /**
     * Static and null until init() or the first pushActivity() runs. Stack is a Vector, so index 0
     * is the bottom, while peek() and pop() act on the last element.
     */
    private static Stack<Activity> mActivityStack;

    private ActivityStackManager() {
    }

    /**
     * 初始化
     */
    public void init() {
        // Replaces any existing stack with an empty one; the activities it held are dropped
        // without being finished.
        mActivityStack = new Stack<Activity>();
    }

    public void release() {
        if (mActivityStack != null) {
            // Only drops the references; the activities are not finished, and the stack stays
            // non-null for later pushes.
            mActivityStack.clear();
        }

    }

    /**
     * 压入Activity
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        synchronized (ActivityStackManager.class) {
            // Creates the stack on demand, so pushing works even when init() was never called.
            if (mActivityStack == null) {
                mActivityStack = new Stack<Activity>();
            }
            if (activity != null) {
                mActivityStack.push(activity);
            }
        }
    }

    /**
     * 弹出Activity
     */
    public void popActivity() {
        synchronized (ActivityStackManager.class) {
            if (null != mActivityStack && !mActivityStack.empty()) {
                // Peeks before popping so a null top entry stays in place instead of being
                // finished; a non-null top is removed first and then finished.
                Activity activity = mActivityStack.peek();
                if (activity != null) {
                    activity = mActivityStack.pop();
                    activity.finish();
                }
            }
        }
    }

    /**
     * 弹出Activity
     */
    public void popActivity(int enterAnim, int exitAnim) {
        synchronized (ActivityStackManager.class) {
            if (null != mActivityStack && !mActivityStack.empty()) {
                Activity activity = mActivityStack.peek();
                if (activity != null) {
                    activity = mActivityStack.pop();
                    if (activity instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) activity;
                        baseActivity.finish();
                    } else {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 弹出指定的Activity
     *
     * @param activity
     */
    public void popActivity(Activity activity) {

        if (activity != null) {
            synchronized (ActivityStackManager.class) {
                // The activity is finished even when it is not on the stack; remove(Object) then
                // drops only its first (lowest) occurrence.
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
     * 弹出指定的index活动
     *
     * @param location
     */
    public void popActivity4Location(int location) {
        synchronized (ActivityStackManager.class) {
            // The range check makes out-of-range locations a silent no-op. Location 0 is the
            // oldest entry, and remove(int) returns the removed element so it can be finished.
            if (mActivityStack != null && !mActivityStack.isEmpty() && location >= 0 && location < mActivityStack.size()) {
                Activity activity = mActivityStack.remove(location);
                if (activity != null)
                    activity.finish();
            }
        }
    }

    /**
     * 弹出指定的Activities
     */
    public void popActivitys(List<Activity> activitys) {
        // A null or empty list does nothing. Every non-null element is finished whether or not it
        // is on the stack.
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

    /**
     * 弹出指定的Activity
     *
     * @param activity
     */
    public void popActivity(Activity activity, int enterAnim, int exitAnim) {

        synchronized (ActivityStackManager.class) {
            if (activity != null) {
                if (activity instanceof BaseActivity) {
                    BaseActivity bActivity = (BaseActivity) activity;
                    bActivity.finish();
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
     * 弹出指定的index活动
     *
     * @param index
     */
    public void popActivity(int index) {
        synchronized (ActivityStackManager.class) {
            if (index < 0 || null == mActivityStack || mActivityStack.empty()
                    || index >= mActivityStack.size()) {
                return;
            }
            // Resolves the index to an instance and removes it by identity through
            // popActivity(Activity). If the same instance was pushed twice, the lower copy is the
            // one removed.
            Activity activity = mActivityStack.get(index);
            if (mActivityStack.contains(activity)) {
                popActivity(activity);
            }
        }
    }

    /**
     * 弹出指定的index活动
     *
     * @param index
     */
    public void popActivity(int index, int enterAnim, int exitAnim) {

        synchronized (ActivityStackManager.class) {
            if (index < 0 || null == mActivityStack || mActivityStack.empty()
                    || index >= mActivityStack.size()) {
                return;
            }
            Activity activity = mActivityStack.get(index);
            if (mActivityStack.contains(activity)) {
                popActivity(activity, enterAnim, exitAnim);
            }
        }

    }


    /**
     * 获取指定索引的Activity的实例
     *
     * @param index
     * @return
     */
    public Activity getActivity(int index) {
        synchronized (ActivityStackManager.class) {
            Activity mActivity = null;
            // An index outside 0..size-1 or a missing or empty stack yields null instead of
            // throwing.
            if (index < 0 || null == mActivityStack || mActivityStack.empty()
                    || index >= mActivityStack.size()) {
            } else {
                mActivity = mActivityStack.get(index);
            }
            return mActivity;
        }

    }

    /**
     * 查找类名为cls的Activity
     *
     * @param cls
     * @return
     */
    public Activity getActivity(Class cls) {
        synchronized (ActivityStackManager.class) {
            Activity mActivity = null;
            // Any exception raised during the scan is swallowed and the method returns null.
            try {
                if (cls == null) {

                } else if (null == mActivityStack || mActivityStack.empty()) {

                } else {
                    for (Activity mys : mActivityStack) {
                        // Matches the exact runtime class only, so subclasses do not match.
                        // Iteration runs from index 0 upward, so the oldest matching activity is
                        // returned.
                        if (mys != null && mys.getClass().equals(cls)) {
                            mActivity = mys;
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
            return mActivity;
        }
    }

    /**
     * 获取指定Activity集合
     *
     * @param cls
     * @return
     */
    public List<Activity> getActivityList(Class cls) {
        // Returns null, not an empty list, when cls is null or the stack is missing or empty;
        // otherwise it returns a new list in bottom-to-top order, which may be empty.
        List<Activity> mActivity = null;
        if (cls == null) {

        } else {
            synchronized (ActivityStackManager.class) {
                if (null == mActivityStack || mActivityStack.empty() || mActivityStack.isEmpty()) {

                } else {
                    mActivity = new ArrayList();
                    for (Activity mys : mActivityStack) {
                        if (mys != null && mys.getClass().equals(cls)) {
                            mActivity.add(mys);
                        }
                    }
                }
            }
        }
        return mActivity;
    }

    /**
     * 获取当前最上层的Activity的实例
     *
     * @return
     */
    public Activity currentActivity() {
        Activity activity = null;
        synchronized (ActivityStackManager.class) {
            if (null != mActivityStack && !mActivityStack.empty()) {
                activity = mActivityStack.peek();
            }
        }
        return activity;
    }

    /**
     * 获取上一个Activity的实例
     *
     * @return
     */
    public Activity preActivity() {
        synchronized (ActivityStackManager.class) {
            // Worked cases: with one activity the index is 0, so getActivity(-1) returns null;
            // with an empty stack the index is -1, so getActivity(-2) also returns null.
            int index = currentActivityIndex();
            Activity activity = getActivity(index - 1);
            return activity;
        }
    }

    /**
     * 查找最上层的Activity所在的位置
     *
     * @return
     */
    public int currentActivityIndex() {
        synchronized (ActivityStackManager.class) {
            int index = -1;
            Activity activity = currentActivity();
            if (activity == null) {
                index = -1;
            } else if (null == mActivityStack || mActivityStack.empty()) {
                index = -1;
            } else if (!mActivityStack.contains(activity)) {
                index = -1;
            } else {
                // indexOf returns the first occurrence, so this is size()-1 unless the top
                // instance also appears lower in the stack.
                index = mActivityStack.indexOf(activity);
            }
            return index;
        }
    }

    /**
     * 查找类名为cls的Activity所在的位置
     *
     * @param cls
     * @return
     */
    public int activityIndex(Class cls) {
        int index = -1;
        if (cls == null) {
            index = -1;
        } else {
            synchronized (ActivityStackManager.class) {
                // Resolves to the oldest activity of class cls, so the returned index is the
                // lowest position holding that class.
                Activity activity = getActivity(cls);
                if (activity == null) {
                    index = -1;
                } else if (null == mActivityStack || mActivityStack.empty()) {
                    index = -1;
                } else if (!mActivityStack.contains(activity)) {
                    index = -1;
                } else {
                    index = mActivityStack.indexOf(activity);
                }
            }
        }
        return index;
    }

    /**
     * 从栈顶开始依次弹出Activity，直到遇到类为cls的Activity
     */
    public void popAllActivityExceptOne(Class cls) {
        if (cls == null) {

        } else {
            synchronized (ActivityStackManager.class) {
                // Finishes and removes the top until the top has exactly class cls. Example: with
                // [A, B, C] and cls A, C and then B are popped, leaving [A]. If no entry matches,
                // the stack is emptied and currentActivity() returning null ends the loop.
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
    }

    /**
     * 从指定的开始索引到指定的结束索引判断删除堆栈里面的Activity
     *
     * @param start
     * @param cls   存在这个Activity的话就删除,否则不删除
     */
    public void popAllActivityExceptOne(Activity start, Class<?> cls) {
        if (cls == null) {

        } else {
            synchronized (ActivityStackManager.class) {
                if (mActivityStack == null || mActivityStack.empty()) {

                } else {
                    // i is the position of start and j is the lowest position holding class cls.
                    // Removal only happens when start sits above j.
                    int i = mActivityStack.indexOf(start);
                    int j = activityIndex(cls);
                    if (i == j) {

                    }
                    else if(i >= j) {
                        // j is -1 when no activity of class cls is on the stack; this case also
                        // reaches here because i >= -1 always holds.
                        if (i == -1 || j == -1) {

                        }
                        else {
                            // Removes by position from i down to j+1, so removing the higher index
                            // first leaves the lower indexes valid. Example: [A, B, C, D] with
                            // start C (i=2) and cls A (j=0) removes C and then B, leaving [A, D].
                            for (; i > j; i--) {
                                popActivity4Location(i);
                            }
                        }
                    }
                    else {

                    }
                }
            }
        }
    }

    /**
     * 弹出所有的Activity
     */
    public void popAllActivity() {
        synchronized (ActivityStackManager.class) {
            if (null != mActivityStack && !mActivityStack.isEmpty()) {
                // Finishes every non-null entry, from the bottom upward, and then clears the stack
                // in a single step.
                for (Activity mys : mActivityStack) {
                    if (mys != null) {
                        mys.finish();
                    }
                }
                mActivityStack.clear();
            }
        }
    }

    public ArrayList<Activity> getAllActivity() {
        synchronized (ActivityStackManager.class) {
            // The returned list is a new ArrayList without null entries, so changing it does not
            // change the stack.
            ArrayList<Activity> activityList = new ArrayList<Activity>();
            // Returns an empty list if neither init() nor pushActivity() has run yet.
            if (mActivityStack != null)
            for (Activity mys : mActivityStack) {
                if (mys != null && activityList != null) {
                    activityList.add(mys);
                }
            }
            return activityList;
        }
    }

    /**
     * 检查当前Activity类是否存在堆栈里面
     */
    public boolean existActivity(Class cls) {
        synchronized (ActivityStackManager.class) {
            boolean exist = false;
            for (int i = 0; mActivityStack != null && i < mActivityStack.size(); i++) {
                if (mActivityStack.get(i) == null)
                    continue;
                // Compares exact classes; a null cls never matches, so the method returns false.
                if (mActivityStack.get(i).getClass().equals(cls)) {
                    exist = true;
                    break;
                }
            }
            return exist;
        }
    }

    public int existActivityCount(Class cls) {
        synchronized (ActivityStackManager.class) {
            // Counts entries whose exact class is cls; an instance pushed twice is counted twice.
            int index = 0;
            for (int i = 0; mActivityStack != null && i < mActivityStack.size(); i++) {
                if (mActivityStack.get(i) == null)
                    continue;
                if (mActivityStack.get(i).getClass().equals(cls)) {
                    index++;
                }
            }
            return index;
        }
    }
}

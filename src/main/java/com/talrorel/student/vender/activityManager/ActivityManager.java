/*
 * Keeps one stack of activities in a static field shared by every instance. pushActivity adds to
 * the top, creating the stack if needed; popActivity removes the most recent activity and finishes
 * it.
 */
package com.talrorel.student.vender.activityManager;

import android.app.Activity;

import java.util.Stack;

public class ActivityManager
{
  public static ActivityManager mInstance = null;
  private static Stack<Activity> mActivityStack;

  public ActivityManager getInstance()
  {
    if (mInstance == null)
    {
      mInstance = new ActivityManager();
    }
    return mInstance;
  }

  public void init()
  {
    // Replaces any existing stack, which drops its entries without finishing them.
    mActivityStack = new Stack<Activity>();
  }
  public void release()
  {
    if (mActivityStack != null)
    {
      mActivityStack.clear();
    }
  }

  public void pushActivity(Activity activity)
  {
    synchronized ((ActivityManager.class))
    {
      if (mActivityStack == null)
      {
        mActivityStack = new Stack<Activity>();
      }
      if (activity != null)
      {
        mActivityStack.push(activity);
      }
    }
  }

  public void popActivity()
  {
    synchronized (ActivityManager.class)
    {
      // An absent or empty stack makes this a no-op; only the top activity is popped and finished.
      if (mActivityStack != null && !mActivityStack.empty())
      {
        Activity activity = mActivityStack.peek();
        if (activity != null)
        {
          activity = mActivityStack.pop();
          activity.finish();
        }
      }
    }
  }
}

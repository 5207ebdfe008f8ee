/*
 * Tracks activities on one static stack shared by every instance: pushActivity adds a non-null
 * activity and creates the stack if it does not exist yet, and popActivity removes the top
 * activity and finishes it, with both methods holding the lock on the class object.
 */
package com.talrorel.student.activityManager;

import android.app.Activity;

import java.util.Stack;

public class ActivityManager {
	private static Stack<Activity> mActivityStack;
	
	public static ActivityManager mInstance = null;
	
	public ActivityManager(){
		
	}
	
	public ActivityManager getInstance(){
		if(mInstance == null) 
			mInstance = new ActivityManager();
		return mInstance;
	}
	
	public void init(){
		// Replaces any existing stack, so activities pushed before this call are dropped without
		// being finished.
		mActivityStack = new Stack<Activity>();
	}
	
	public void release() {
		if(mActivityStack != null) {
			// Clearing only drops the references and finishes nothing, unlike popActivity.
			mActivityStack.clear();
		}
		
	}
	
	public void pushActivity(Activity activity){
		synchronized(ActivityManager.class){
			if(mActivityStack==null)
				mActivityStack = new Stack<Activity>();
			if(activity != null)
				mActivityStack.push(activity);
				
		}
	}
	
	public void popActivity(){
		synchronized(ActivityManager.class){
			if(mActivityStack != null && mActivityStack.empty() == false){
				if( mActivityStack.peek()!= null){
					Activity activity = mActivityStack.pop();
					activity.finish();
				}
			}
		}
	}
}

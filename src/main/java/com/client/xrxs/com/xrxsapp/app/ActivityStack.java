/*
 * Keeps one process-wide stack of activities, so code can reach the top activity or finish all of
 * them. The instance is created on the first getInstance call, and the list itself on the first
 * push.
 */
package com.client.xrxs.com.xrxsapp.app;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = null;
    private Stack<Activity> activityStack;  //Activity 栈

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity
     * 栈顶
     */
    public Activity peek() {
        // Needs at least one earlier push and a non-empty stack. The field is null before the
        // first push, and lastElement throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0 && activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
    }


    /**
     * 结束所有Activity
     */
    public void finishAll() {
        if (activityStack != null) {
            // Each pass finishes and removes the top entry through finishActivity, so the loop
            // ends once the stack is empty. An activity pushed twice is finished once for each
            // entry.
            while (activityStack.size() > 0) {
                Activity activity = peek();
                if (activity == null) {
                    break;
                }
                finishActivity(activity);
            }
        }
    }

    /**
     * 退出栈
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0 && activity != null) {
            // Removes the entry without calling finish, unlike finishActivity.
            activityStack.remove(activity);
        }
    }
}

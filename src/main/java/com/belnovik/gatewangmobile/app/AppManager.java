/*
 * Keeps open activities on one static stack so the app can finish them all and then end its own
 * process on exit. An activity is finished by finishAllActivity only if it was registered with
 * addActivity.
 */
package com.belnovik.gatewangmobile.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理：记录打开的Activity，退出时全部结束
 */
public class AppManager {

	/**
	 * Static, so it is shared no matter how many AppManager objects exist.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed before finish, so the stack stops holding an activity that is being
			// finished.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Pops from the top, so the most recently added activity finishes first.
			activityStack.pop().finish();
		}
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		// Runs only after every tracked activity has been asked to finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

/*
 * Keeps a static, lock-guarded list of activities in the order they were added, and closes them in
 * bulk. It can close all of them, or only those above the newest activity marked with
 * ErrorListener. logout clears the stored login status before doing that partial close.
 */
package com.oblafen.util;

import android.app.Activity;

import com.oblafen.model.UserModel;

import java.util.ArrayList;

public class AppSession {
	private static ArrayList<Activity> activities = new ArrayList<>();

	public static void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	public static void addActivity(Activity activity) {
		synchronized (activities) {
			activities.add(activity);
		}
	}

	public static void finishAll() {
		synchronized (activities) {
			for (Activity activity : activities) {
				activity.finish();
			}
		}
		activities.clear();
	}

	//从栈顶向下关闭 Activity，直到遇到实现 ErrorListener 的页面并返回它
	public static Activity findMarkedActivity() {
		synchronized (activities) {
			// Walks from the newest entry down. Entries are finished but not removed here. If no
			// entry is marked, every entry is finished and null is returned.
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity activity = activities.get(i);

				if (activity instanceof ErrorListener) {
					return activity;
				}
				activity.finish();
			}
			return null;
		}
	}

	/**
	 * 同 {@link #finishAll()}
	 */
	public static void clear() {
		finishAll();
	}

	/**
	 * 回到首页：关闭首页（实现 ErrorListener 的页面）之上的所有 Activity
	 */
	public static void backToHome() {
		findMarkedActivity();
	}

	/**
	 * 清除本地登录状态，并关闭首页之上的所有 Activity
	 */
	public static void logout() {
		UserModel.getInstance().clearLoginStatus();
		findMarkedActivity();
	}

	/**
	 * 标记接口
	 */
	public interface ErrorListener {
	}
}

/*
 * Shows toasts through one shared Toast instance, so a new message replaces the visible one
 * instead of queueing behind it. Each call cancels any pending hide, then updates or creates the
 * toast. For short durations it also schedules a hide after 1000 ms. The String methods ignore a
 * null context or empty text, while the int methods pass a string resource id straight through.
 */
package com.oblafen.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast;

	/**
	 * new Handler() binds to the Looper of the thread that initializes the class, so that thread
	 * must have a Looper.
	 */
	private static Handler handler = new Handler();

	private static Runnable r = new Runnable() {
		public void run() {
			toast.cancel();
		}
	};

	private static void showToast(Context context, String resId, int duration) {
		// Removing the pending hide first stops an earlier short toast's timer from cutting off
		// this message.
		handler.removeCallbacks(r);
		if (toast != null) {
			toast.setText(resId);
			toast.setDuration(duration);
		} else {
			// The toast is built with the application context, so the cached toast does not keep
			// the caller's context alive.
			toast = Toast.makeText(context.getApplicationContext(), resId, duration);
		}
		// Short toasts are hidden after 1000 ms; long ones run for the system duration.
		if (duration == Toast.LENGTH_SHORT)
			handler.postDelayed(r, 1000);
		toast.show();
	}

	private static void showToast(Context context, int resId, int duration) {
		handler.removeCallbacks(r);
		if (toast != null) {
			toast.setText(resId);
			toast.setDuration(duration);
		} else {
			toast = Toast.makeText(context.getApplicationContext(), resId, duration);
		}
		if (duration == Toast.LENGTH_SHORT)
			handler.postDelayed(r, 1000);
		toast.show();
	}

	public static void showLongText(Context context, String resId) {
		if (context != null && !TextUtils.isEmpty(resId))
			showToast(context, resId, Toast.LENGTH_LONG);
	}

	public static void showShortText(Context context, String resId) {
		if (context != null && !TextUtils.isEmpty(resId))
			showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showShortRes(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showLongRes(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_LONG);
	}

	public static void show(Context context, String text) {
		showShortText(context, text);
	}
}

/*
 * Reads the app's own version name from the PackageManager entry for the context's package.
 */
package com.oblafen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtil {
	
	public static String getVersionName(Context context) {
		return getPackageInfo2(context).versionName;
	}

	/**
	 * Returns null when the package lookup throws; the exception is only printed.
	 */
	private static android.content.pm.PackageInfo getPackageInfo2(Context context) {
		PackageInfo pi = null;
        try {
        	pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
}

package com.oblafen.util;

import android.text.TextUtils;

public class StringUtil {

	public static boolean endsWith(String content, String text) {
		if (TextUtils.isEmpty(content))
			return false;
		if (content.length() == 1)
			return content.equals(text);
		return content.substring(content.length() - 1).equals(text);
	}

	public static String appendSlash(String content){
		if (!endsWith(content, "/") && !TextUtils.isEmpty(content)){
			content += "/";
		}
		return content;
	}

	public static String removeLeadingSlash(String content){
		if (startsWith(content, "/")){
			return content.substring(1);
		}
		return content;
	}

	public static boolean startsWith(String content, String text){
		if (TextUtils.isEmpty(content))
			return false;
		if (content.length() == 1)
			return content.equals(text);
		return content.substring(0, 1).equals(text);
	}
}

/*
 * Checks a string's single first or last character, and uses that to add, strip or trim slashes in
 * paths or URLs. It also tests for blank strings.
 */
package com.oblafen.util;

import android.text.TextUtils;

public class StringUtil {

	public static boolean endsWith(String content, String text) {
		if (TextUtils.isEmpty(content))
			return false;
		if (content.length() == 1)
			return content.equals(text);
		// Only the last character is compared with text, so a text longer than one character never
		// matches. For example, endsWith("a/b", "b") is true but endsWith("abc", "bc") is false.
		return content.substring(content.length() - 1).equals(text);
	}

	public static String appendSlash(String content){
		// Null or empty content is returned unchanged.
		if (!endsWith(content, "/") && !TextUtils.isEmpty(content)){
			content += "/";
		}
		return content;
	}

	public static String removeLeadingSlash(String content){
		if (startsWith(content, "/")){
			// Removes a single leading slash only, so "//a" becomes "/a".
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

	/**
	 * null、空串或只含空白字符时为 true
	 */
	public static boolean isBlank(String content) {
		return content == null || content.trim().length() == 0;
	}

	/**
	 * 去掉末尾的 "/"，用于与以 "/" 开头的路径拼接，例如 "http://host/" 变为 "http://host"
	 */
	public static String normalize(String content) {
		// Strips every trailing slash: "a//" gives "a" and "/" gives "". The empty check then ends
		// the loop.
		while (endsWith(content, "/")) {
			content = content.substring(0, content.length() - 1);
		}
		return content;
	}
}

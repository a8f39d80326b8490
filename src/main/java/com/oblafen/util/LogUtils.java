/*
 * Logs at error level under the "LOG:" tag and pretty-prints any JSON in the message; debug logs
 * only when BaseRequest reports debug mode.
 */
package com.oblafen.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.oblafen.http.BaseRequest;

public class LogUtils {
    public static void debug(Object obj) {
        if (BaseRequest.isDebug()) {
            // "" + obj turns null into "null", so printLog always receives a string.
            printLog("" + obj);
        }
    }

    public static void printLog(String str) {
        if (TextUtils.isEmpty(str)) {
            Log.e("LOG:", "" + str);
            return;
        }
        String str2 = null;
        String str3 = str;
        // Text before the first "{" becomes a header line and the rest is parsed as JSON:
        // "resp:{"a":1}" logs "resp:" followed by the indented object.
        if (str.indexOf("{") > 0) {
            str2 = str.substring(0, str.indexOf("{"));
            str3 = str.substring(str.indexOf("{"));
        }
        // If parsing fails, the empty catch falls through to logging the raw string unchanged.
        if (str.indexOf("{") > -1) {
            try {
                String json = new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(str3));
                StringBuilder sb = new StringBuilder();
                sb.append("");
                if (!TextUtils.isEmpty(str2)) {
                    json = str2 + "\n" + json;
                }
                sb.append(json);
                Log.e("LOG:", sb.toString());
                return;
            } catch (Exception e) {
            }
        }
        Log.e("LOG:", "" + str);
    }
}

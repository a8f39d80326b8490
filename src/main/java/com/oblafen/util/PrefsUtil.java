/*
 * Reads and writes single string values in a named private SharedPreferences file, swallowing any
 * exception.
 */
package com.oblafen.util;

import android.content.Context;

public class PrefsUtil {

    public static String getPref(Context context, String prefsName, String key){
        String value = "";
       try {
           // Returns "" both for a missing key and on failure.
           value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
       }catch (Exception e){

       }
        return value;
    }

    public static void putPref(Context context, String prefsName, String key, String value){
        try {
            // commit() writes synchronously before returning.
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }catch (Exception e){

        }

    }
}

/*
 * Wraps two private SharedPreferences files. COUNTRY_PREFS holds a boolean and a user country code
 * written together by setCountryPrefs. COUNTRY_DETECT_PREFS holds a code, a name and a boolean
 * written together by setCountryCode. Each getter supplies its own default when the key was never
 * written.
 */
package com.cydalia.youthopportunities.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    public static final String GLOBAL_USER = "user_global";
    public static final String USER_COUNTRY_CODE = "user_cnt_code";
    public static final String COUNTRY_NAME = "country_name";
    public static final String COUNTRY_CODE = "country_code";
    public static final String COUNTRY_OPTION = "country_option";


    public static final String COUNTRY_PREFS = "prefs_country";
    public static final String COUNTRY_DETECT_PREFS = "prefs_country_detect";


    public static void setCountryPrefs(Context context, boolean isBd, String code) {
        SharedPreferences sharedPref = context.getSharedPreferences(COUNTRY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The isBd argument is stored under GLOBAL_USER, so it is exactly the value getGlobalPrefs
        // later returns.
        editor.putBoolean(GLOBAL_USER, isBd);
        editor.putString(USER_COUNTRY_CODE, code);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getter call already sees the new values.
        editor.apply();
    }

    public static boolean getGlobalPrefs(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(COUNTRY_PREFS, Context.MODE_PRIVATE);
        // Defaults to true when setCountryPrefs has never run.
        return sharedPref.getBoolean(GLOBAL_USER, true);
    }

    public static String getCountryCodePrefs(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(COUNTRY_PREFS, Context.MODE_PRIVATE);
        // Defaults to an empty string, not null, so callers can call string methods on it without
        // a null check.
        return sharedPref.getString(USER_COUNTRY_CODE, "");
    }


    public static void setCountryCode(Context context, String code, String name, boolean option) {
        SharedPreferences sharedPref = context.getSharedPreferences(COUNTRY_DETECT_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(COUNTRY_CODE, code);
        editor.putString(COUNTRY_NAME, name);
        editor.putBoolean(COUNTRY_OPTION, option);
        editor.apply();
    }

    public static boolean getCountryOption(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(COUNTRY_DETECT_PREFS, Context.MODE_PRIVATE);
        // Defaults to false until setCountryCode stores an option.
        return sharedPref.getBoolean(COUNTRY_OPTION, false);
    }

    public static String getCountryCode(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(COUNTRY_DETECT_PREFS, Context.MODE_PRIVATE);
        // Unlike getCountryCodePrefs, returns null when nothing was saved.
        return sharedPref.getString(COUNTRY_CODE, null);
    }
}

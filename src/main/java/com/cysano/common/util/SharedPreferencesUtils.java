/*
 * Reads and writes boolean flags in a private preferences file named after the package; put saves
 * with apply(). A non-Boolean value or default fails the cast, and a null one fails when unboxed.
 */
package com.cysano.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps single values in the app's SharedPreferences. Callers store flags only, so values and
 * defaults are booleans.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        getSharedPreferences(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return getSharedPreferences(context).getBoolean(key, (Boolean) defaultValue);
    }
}

// Stand-in for the outside preferences helper: all values live in one private
// SharedPreferences file.
package com.micro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps all values in one private SharedPreferences file; edits are saved with apply, so they
 * reach disk asynchronously.
 */
public class PreferencesHelper {
    private static final String PREFERENCES_NAME = "preferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}

/*
 * Thin wrapper over the private SharedPreferences file named "config". Each getter returns the
 * caller's default when the key is absent.
 */
package com.telrolin.application;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceConfig {

    private final SharedPreferences sp;

    PreferenceConfig(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void setString(String key, String value) {
        // apply commits in memory at once and writes to disk in the background, so it reports no
        // failure.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}

/*
 * Reads and writes int settings by key in the app's default preferences.
 */
package com.mivazo.bombujsiapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// small store of settings over the app's default SharedPreferences
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply saves in the background, yet the next getInt already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }
}

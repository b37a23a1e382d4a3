/*
 * Wraps the default SharedPreferences with typed getters and setters; getInstance builds a new
 * wrapper on every call, yet all of them read and write the same stored values.
 */
package com.welnotix.kitkatsmsandcall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences, so every caller sees what another wrote.
 */
public class Preferences {
	private SharedPreferences sharedPreferences;

	private Preferences(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Preferences getInstance(Context context) {
		return new Preferences(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		// commit writes synchronously before returning, so a read right after, even through
		// another instance, sees the value.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}
}

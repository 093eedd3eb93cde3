/*
 * Singleton over the app's default SharedPreferences, tied to the application context, with typed
 * getters and one saveParam writer.
 */
package com.obnofen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用设置(SharedPreferences)
 */
public class PreferenceHelper {
	private static PreferenceHelper sHelper;
	private final Context context;
	private final SharedPreferences sp;

	private PreferenceHelper(Context context) {
		this.context = context;
		this.sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferenceHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The instance is rebuilt when a different application context is passed in.
		if (null == sHelper || sHelper.context != app) {
			sHelper = new PreferenceHelper(app);
		}
		return sHelper;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveParam(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		// Only Boolean and Integer keep their type. Anything else, including Long or null, is
		// stored as String.valueOf text, so read it back with getString.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		// apply updates memory at once and writes to disk in the background.
		editor.apply();
	}
}

/*
 * Keeps the app's default SharedPreferences in a static field. init must run first with a Context,
 * because saveString and getString use that field without a null check.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	public static void saveString(String key, String value) {
		editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static void init(Context context) {
		// Only the first call's context is used; later calls keep the existing instance.
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
}

/*
 * Reads an int from the app's default shared preferences, giving defValue when the key is absent.
 */
package com.lanmera.platform;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	public static int getIntValue(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
}

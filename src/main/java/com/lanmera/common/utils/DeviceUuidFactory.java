/*
 * Provides a device identifier string that stays the same across launches of the app. init must
 * run first: it reuses the UUID saved in the app's private preferences, or derives a new one and
 * saves it. getUUID only returns what init set and is null before that. A new id is a name-based
 * UUID from the Android ID, else from the telephony device id, else a random UUID.
 */
package com.lanmera.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xingchen.xgame.Globals;

import java.util.UUID;

public class DeviceUuidFactory {

	private static final String PREFS_FILE = "Cocos2dxPrefsFile";
	private static final String PREFS_DEVICE_ID = "uuid";
	private static String uuid ;

	public static void init() {

		final SharedPreferences prefs = Globals.getContext()
				.getSharedPreferences(PREFS_FILE,Context.MODE_PRIVATE);
		
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		
		if (id != null) {
			// Use the ids previously computed and stored in the prefs file
			uuid = UUID.fromString(id).toString();

		} else {
			uuid = fetchUuid();
			// commit writes synchronously, so the id is stored before init returns.
			prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
		}
	}

	private static String fetchUuid() {
		
		
		String sValue = null;
		final String androidId = Settings.Secure.getString(Globals
				.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		try {
			// The Android ID is skipped when it is null or equals that one fixed value.
			// nameUUIDFromBytes gives the same UUID for the same bytes, so the derived id is
			// stable.
			if (androidId!=null && !"9774d56d682e549c".equals(androidId)) {
				sValue = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
						.toString();
			} else {
				final String deviceId = ((TelephonyManager) Globals
						.getContext().getSystemService(
								Context.TELEPHONY_SERVICE)).getDeviceId();
				if (deviceId != null) {
					sValue = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
							.toString();
				} else {
					sValue =  UUID.randomUUID().toString();
				}
			}

		} catch (Exception e) {
			
			Log.e("DeviceUuidFactory", "---- get uuid error ----");
			// A lookup that throws falls back to a random UUID, as when both ids are missing.
			sValue = UUID.randomUUID().toString();
		}
		return sValue;
	}

	public static String getUUID() {
		return uuid;
	}
}

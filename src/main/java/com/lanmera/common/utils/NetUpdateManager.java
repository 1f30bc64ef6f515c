/*
 * Reports "none" when there is no active connection or it is not connected, "wifi" or "mobile" for
 * those types, and otherwise the lowercased type name. It reads the ConnectivityManager through
 * Globals, so Globals.init must have run first.
 */
package com.lanmera.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xingchen.xgame.Globals;

/**
 * Names the device's active connection for the engine.
 */
public class NetUpdateManager {

	public static final String NET_NONE = "none";

	public static String getNetType() {
		ConnectivityManager manager = (ConnectivityManager) Globals.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return String.valueOf(info.getTypeName()).toLowerCase();
	}
}

package com.lanmera.common.utils;

import com.lanmera.common.platform.XgamePlatform;

/**
 * Keeps the charge URL that the engine hands in with a charge, in XgamePlatform.charge_url.
 */
public class XgameHelper {

	/**
	 * Reads the URL under key from json into XgamePlatform.charge_url; false when there is none.
	 */
	public static boolean getChargeUrl_(String json, String key) {
		String url = FileUtils.getVarFromJson(json, key);
		// An empty value leaves any earlier charge_url in place.
		if (url.equals("")) {
			return false;
		}
		XgamePlatform.charge_url = url;
		return true;
	}

	/**
	 * key is not used; this answers whatever getChargeUrl_ stored last, or null.
	 */
	public static String getChargeUrl(String key) {
		return XgamePlatform.charge_url;
	}
}

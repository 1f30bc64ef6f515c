// Stand-in for the Baidu game SDK (sign-in, billing, ads), which is not available here.
// Login answers at once with loginCode (0 by default) and, on success, a uid and token that it
// makes; pay answers payCode, which is -31 (unpaid) unless a test sets another answer. It keeps
// the float view state, the last order and the listeners it is given, so a test can fire them.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {

	public static int loginCode = 0;
	public static int payCode = -31;

	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	public static PayOrderInfo lastOrder;
	public static boolean floatViewShown = false;

	private static int sLogins = 0;
	private static String sUid;
	private static String sToken;

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void login(IResponse<Void> response) {
		if (loginCode == 0) {
			sLogins++;
			sUid = "bd" + (100000 + sLogins);
			sToken = UUID.randomUUID().toString() + "+" + sLogins;
			response.onResponse(0, "login success", null);
		} else {
			response.onResponse(loginCode, "login not done", null);
		}
	}

	public static String getLoginUid() {
		return sUid;
	}

	public static String getLoginAccessToken() {
		return sToken;
	}

	public static void logout() {
		sUid = null;
		sToken = null;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		response.onResponse(payCode, payCode == 0 ? "paid" : "not paid", order);
	}

	public static void showFloatView(Activity activity) {
		floatViewShown = true;
	}

	public static void closeFloatView(Activity activity) {
		floatViewShown = false;
	}

	public static void destroy() {
		floatViewShown = false;
	}
}

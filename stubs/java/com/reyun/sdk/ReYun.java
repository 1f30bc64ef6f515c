// Stand-in for the Reyun reporting SDK, which is not available here: it sends nothing and
// records each report it is told, in order, in calls.
package com.reyun.sdk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ReYun {

	public enum Gender {
		M, F, O, UNKNOWN
	}

	public static final List<String> calls = new ArrayList<String>();

	private static Context sContext;

	public static void initWithKeyAndChannelId(Context context, String appId, String channelId) {
		sContext = context.getApplicationContext();
		calls.add("init " + appId + " " + channelId);
	}

	public static void startHeartBeat() {
		calls.add("heartbeat");
	}

	public static boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(sContext.getPackageName())
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender,
			int age, String serverId) {
		calls.add("register " + accountId + " " + serverId);
	}

	public static void setLoginWithAccountID(String accountId, int level, String serverId) {
		calls.add("login " + accountId + " " + serverId + " " + level);
	}

	/**
	 * Only the transaction, payment type, currency and amount are recorded, so 6 prints as 6.0.
	 * The remaining arguments are ignored here, whereas the Reyun SDK reports them.
	 */
	public static void setPayment(String transactionId, String paymentType, String currencyType,
			float currencyAmount, float virtualCoinAmount, String iapName, long iapAmount, int level) {
		calls.add("payment " + transactionId + " " + paymentType + " " + currencyType + " "
				+ currencyAmount);
	}

	public static void exitSdk() {
		calls.add("exit");
	}
}

/*
 * Arms and cancels AlarmManager alarms that broadcast to ServiceReceiver, with the broadcast
 * action naming what to show. Relative and absolute delays are turned into milliseconds and passed
 * to startAlarm, which sets either a one-shot or a repeating RTC alarm. The day-based pushes
 * instead compute 09:00 on a later day in GMT+8 and use an elapsed-realtime wakeup alarm.
 * Cancelling rebuilds an intent with the same receiver class and action, so its PendingIntent
 * matches the armed one. The date helpers set the process-wide default time zone to GMT+8 as a
 * side effect.
 */
package com.lanmera.post;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.lanmera.common.utils.FileUtils;
import com.xingchen.xgame.Globals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressWarnings("deprecation")
public class ServiceCommon {
	public final static int NotifyRepeatType_None = 0;
	public final static int NotifyRepeatType_Day = 1;
	public final static int NotifyRepeatType_Week = 2;
	public final static int NotifyRepeatType_Month = 3;
	/**
	 * 普通推送标示
	 * */
	public static final String NEXT_TIME_PUSH = "11001";

	/**
	 * key to next day push
	 * */

	public static final String NEXT_DAY_PUSH = "11";

	/**
	 * 离线两天推送
	 * */
	public static final String TWO_DAY_OFFLINE_PUSH = "12";
	/**
	 * 离线四天推送
	 * */
	public static final String FOUR_DAY_OFFLINE_PUSH = "13";

	public static final String PUSH_ACTIVITY_1 = "14";
	public static final String PUSH_ACTIVITY_2 = "15";
	public static final String PUSH_ACTIVITY_3 = "16";
	public static final String PUSH_ACTIVITY_4 = "17";
	public static final String PUSH_ACTIVITY_5 = "18";
	public static final String PUSH_ACTIVITY_6 = "19";
	public static final String PUSH_ACTIVITY_7 = "20";
	/**
	 * One hour in milliseconds; the clamping overload uses it as the default delay and twice it as
	 * the cap.
	 */
	private static long delayMillis = 3600000;
	private static final SimpleDateFormat dFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Clamps the delay before arming a one-shot alarm: 0 or a negative value becomes 3600000,
	 * anything above 7200000 is cut to 7200000, and the 2000 floor is applied last, so 1500
	 * becomes 2000.
	 */
	public static void startAlarm(Context context, long nextMillis, String action) {
		if (nextMillis <= 0) {
			nextMillis = delayMillis;
		}
		if (nextMillis > delayMillis * 2) {
			nextMillis = delayMillis * 2;
		}
		if (nextMillis <= 2000) {
			nextMillis = 2000;
		}
		startAlarm(context, NotifyRepeatType_None, nextMillis, action);
	}

	public static void startAlarm(Context context,int type, long nextMillis,
			String action) {

		// With request code 0 and flags 0, the PendingIntent is identified by receiver class and
		// action, so arming the same action again replaces the earlier alarm instead of adding a
		// second one.
		Intent i = new Intent(context, ServiceReceiver.class);
		i.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,
				0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// RTC alarms take wall-clock time and do not wake the device; the week and month repeats
		// use fixed intervals of 7 and 30 days.
		switch (type) {
		case NotifyRepeatType_Day:
			am.setRepeating(
					AlarmManager.RTC, System.currentTimeMillis()
					+ nextMillis, AlarmManager.INTERVAL_DAY,
					pendingIntent);
			break;
		case NotifyRepeatType_Week:
			am.setRepeating(
					AlarmManager.RTC, System.currentTimeMillis()
							+ nextMillis, AlarmManager.INTERVAL_DAY * 7,
					pendingIntent);
			break;
		case NotifyRepeatType_Month:
			am.setRepeating(
					AlarmManager.RTC, System.currentTimeMillis()
							+ nextMillis, AlarmManager.INTERVAL_DAY * 30,
					pendingIntent);
			break;
		case NotifyRepeatType_None:
		default:
			am.set(AlarmManager.RTC, System.currentTimeMillis()
					+ nextMillis, pendingIntent);
			break;
		}
	}

	public static void nextTimePush(Context context,int type, int lefttime, String uniqueName) {
		// Casting to long before multiplying keeps large second counts from overflowing int.
		long nextMms = ((long) lefttime) * 1000;
		startAlarm(context,type, nextMms, uniqueName);
	}

	public static void nextTimeStampPush(Context context,int type, int timeStamp, String uniqueName) {
		// The delay is not clamped here, because this calls the four-argument overload directly; a
		// past timestamp therefore gives a negative delay and a wall-clock time that has already
		// passed.
		long nextMms = ((long) timeStamp) * 1000 - now();
		startAlarm(context,type, nextMms, uniqueName);
	}

	public static void nextDayPush(Context context) {
		// Formats now plus one day as a GMT+8 date, so the target becomes 09:00 of the next
		// calendar day in that zone.
		String nextDate = cTime((now() + 1000 * 60 * 60 * 24) / 1000,
				"yyyy-MM-dd");
		nextDate = nextDate + " 09:00:00";
		long nextMms = 3600000;
		try {
			Date date = dFormat.parse(nextDate);
			nextMms = date.getTime();
		} catch (ParseException e) {
			FileUtils.prints(e.getMessage());
		}
		// If parsing failed, nextMms is still 3600000, and subtracting the current epoch time
		// makes it negative, so no alarm is set.
		nextMms = nextMms - now();
		if (nextMms > 0) {
			Intent i = new Intent(context, ServiceReceiver.class);
			i.setAction(NEXT_DAY_PUSH);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, i, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Log.i("ALARM", "第二天推送：" + nextMms + "/CTIME="
					+ cTime(nextMms / 1000, "yyyy-MM-dd HH:mm:ss"));
			// The delta is added to elapsed realtime, so this alarm does not move with wall-clock
			// changes and wakes the device.
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + nextMms, pendingIntent);
		}
	}

	/**
	 * The alarm is set through the running game's context, so the game must have started.
	 */
	public static void twoDaysOfflinePush() {
		String nextDate = cTime((now() + 1000 * 60 * 60 * 24 * 2) / 1000,
				"yyyy-MM-dd");
		nextDate = nextDate + " 09:00:00";
		long nextMms = 3600000;
		try {
			Date date = dFormat.parse(nextDate);
			nextMms = date.getTime();

		} catch (ParseException e) {
			FileUtils.prints(e.getMessage());
		}
		nextMms = nextMms - now();
		if (nextMms > 0) {
			Context context = Globals.getContext();
			Intent i = new Intent(context, ServiceReceiver.class);
			i.setAction(TWO_DAY_OFFLINE_PUSH);
			PendingIntent twoDayPush = PendingIntent.getBroadcast(context, 0,
					i, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + nextMms, twoDayPush);
			// Stores the current epoch time in milliseconds as logoutTime, but only when the alarm
			// was actually set.
			Cocos2dxHelper.setLongForKey("logoutTime", new Date().getTime());
		}
	}

	/**
	 * Works like the two-day push but targets 09:00 four days ahead under its own action.
	 */
	public static void fourDaysOfflinePush() {
		String nextDate = cTime((now() + 1000 * 60 * 60 * 24 * 4) / 1000,
				"yyyy-MM-dd");
		nextDate = nextDate + " 09:00:00";
		long nextMms = 3600000;
		try {
			Date date = dFormat.parse(nextDate);
			nextMms = date.getTime();

		} catch (ParseException e) {
			FileUtils.prints(e.getMessage());
		}
		nextMms = nextMms - now();
		if (nextMms > 0) {
			Context context = Globals.getContext();
			Intent i = new Intent(context, ServiceReceiver.class);
			i.setAction(FOUR_DAY_OFFLINE_PUSH);
			PendingIntent fourDayPush = PendingIntent.getBroadcast(context, 0,
					i, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + nextMms, fourDayPush);
			Cocos2dxHelper.setLongForKey("logoutTime", new Date().getTime());
		}
	}

	public static void clearPush(Context context, String type)
			throws ParseException {
		// A null type cancels nothing; otherwise the intent must match the one built in startAlarm
		// for the cancel to take effect.
		if (type != null) {
			FileUtils.prints("clear push type = " + type);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, ServiceReceiver.class);
			intent.setAction(type);
			PendingIntent push = PendingIntent.getBroadcast(context, 0, intent,
					0);
			am.cancel(push);
		}
	}

	public static String getServiceInfo(Context context, String key,
			String defVaule) {
		SharedPreferences sp = context.getSharedPreferences("serverinfo", 0);
		return sp.getString(key, defVaule);
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String cTime(long nowTime, String pattern) {
		Date myNow = getDate(nowTime * 1000);
		return getSimpleDateFormat(pattern).format(myNow);
	}

	private static Date getDate(long timeMillis) {
		// Changes the JVM-wide default time zone, which affects every later date formatting in the
		// process.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		return new Date(timeMillis);
	}

	private static SimpleDateFormat getSimpleDateFormat(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf;
	}
}

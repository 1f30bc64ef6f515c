/*
 * Schedules a local notification by arming an alarm through ServiceCommon whose broadcast action
 * is the unique name. It also saves "title#text" under that same name in the private "Postfile"
 * preferences. ServiceReceiver reads that entry when the alarm fires, so the preference key and
 * the alarm action must stay equal. Removal cancels the alarm first and then deletes the stored
 * text.
 */
package com.lanmera.post;

import android.app.Activity;
import android.content.SharedPreferences;

import com.xingchen.xgame.Globals;
import com.xingchen.xgame.Xgame;

import java.text.ParseException;

public class PostNotification {

	private static final String PREFS_NAME = "Postfile";

	private static void setString(String key, String value) {
		SharedPreferences settings = ((Activity) Xgame.getContext()).getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(key, value);

		editor.commit();
	}

	private static void removeContent(String key) {
		SharedPreferences settings = ((Activity) Xgame.getContext()).getSharedPreferences(
				PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.remove(key);

		editor.commit();
	}

	/**
	 * The timestamp is in seconds since 1970; the alarm fires at that time.
	 */
	public static void localNotify(int timestamp, int repeatInterval, final String uniqueName, final String title, final String text) {
		ServiceCommon.nextTimeStampPush(Globals.getContext(), repeatInterval,
				timestamp, uniqueName);
		// The title and text are joined with '#'; the receiver splits on '#' and uses the first
		// two pieces as title and message.
		setString(uniqueName, title + "#" + text);
	}

	public static void localNotifyShed(int leftSecond, int repeatInterval, final String uniqueName, final String title, final String text) {
		ServiceCommon.nextTimePush(Globals.getContext(), repeatInterval,
				leftSecond, uniqueName);
		setString(uniqueName, title + "#" + text);
	}

	public static void localNotifyRemove(final String uniqueName) {
		try {
			ServiceCommon.clearPush(Xgame.getContext(), uniqueName);
			removeContent(uniqueName);
		} catch (ParseException e) {
		}
	}
}

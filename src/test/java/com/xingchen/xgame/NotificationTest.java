/*
 * Checks local notifications scheduled through PostNotification and ServiceCommon. Each call sets
 * an AlarmManager alarm whose PendingIntent action is the event name, so the tests find it by that
 * name and measure its type, delay and repeat interval. Firing an alarm posts a notification that
 * opens Xgame. Removing the event cancels the alarm and its Postfile entry.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.lanmera.post.PostNotification;
import com.lanmera.post.ServiceCommon;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends GameTest {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	private long inFromNow(ScheduledAlarm a) {
		// RTC alarms count wall-clock milliseconds and elapsed-realtime alarms count from boot, so
		// each is compared with its own clock.
		return a.triggerAtTime - (a.type == AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
	}

	@Test
	public void notificationIsSetFiredShownAndRemoved() {
		// localNotifyShed takes a delay in seconds: 60 gives an RTC alarm about 60000 ms ahead,
		// within a 5 s margin.
		PostNotification.localNotifyShed(60, ServiceCommon.NotifyRepeatType_None, "evt", "Title", "Text");
		ScheduledAlarm a = alarm("evt");
		assertEquals(AlarmManager.RTC, a.type);
		assertTrue(Math.abs(inFromNow(a) - 60000) < 5000);

		alarms().fireAlarm(a);
		idleFor(0);
		Notification n = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1047); // ServiceReceiver's id for "evt"
		assertEquals("Title", shadowOf(n).getContentTitle());
		assertEquals("Text", shadowOf(n).getContentText());
		assertEquals(Xgame.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		PostNotification.localNotifyShed(60, ServiceCommon.NotifyRepeatType_None, "evt", "Title", "Text");
		PostNotification.localNotifyRemove("evt");
		assertNull(alarm("evt"));
		assertFalse(game.getSharedPreferences("Postfile", Context.MODE_PRIVATE).contains("evt"));
	}

	@Test
	public void timestampAndRepeatingAlarms() {
		// localNotify takes an absolute time in Unix seconds, so now plus 3600 lands about 3600000
		// ms ahead.
		PostNotification.localNotify((int) (System.currentTimeMillis() / 1000) + 3600, ServiceCommon.NotifyRepeatType_Day, "day", "T", "x");
		assertTrue(Math.abs(inFromNow(alarm("day")) - 3600000) < 5000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm("day").interval);
		PostNotification.localNotifyShed(60, ServiceCommon.NotifyRepeatType_Week, "week", "T", "x");
		assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm("week").interval);
		PostNotification.localNotifyShed(60, ServiceCommon.NotifyRepeatType_Month, "month", "T", "x");
		// Monthly repeats use a fixed 30-day interval, weekly 7 days, and daily one day.
		assertEquals(AlarmManager.INTERVAL_DAY * 30, alarm("month").interval);
	}

	@Test
	public void offlinePushesSetAlarmsAndLogoutTime() {
		ServiceCommon.twoDaysOfflinePush();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm(ServiceCommon.TWO_DAY_OFFLINE_PUSH).type);
		// The offline pushes are elapsed-realtime wake-up alarms more than one or three days
		// ahead, and the two-day call stores logoutTime.
		assertTrue(inFromNow(alarm(ServiceCommon.TWO_DAY_OFFLINE_PUSH)) > AlarmManager.INTERVAL_DAY);
		assertTrue(Cocos2dxHelper.getLongForKey("logoutTime", 0) > 0);
		ServiceCommon.fourDaysOfflinePush();
		assertTrue(inFromNow(alarm(ServiceCommon.FOUR_DAY_OFFLINE_PUSH)) > AlarmManager.INTERVAL_DAY * 3);
		ServiceCommon.nextDayPush(game);
		assertTrue(inFromNow(alarm(ServiceCommon.NEXT_DAY_PUSH)) > 0);
		assertEquals("none", ServiceCommon.getServiceInfo(game, "key", "none"));
	}
}

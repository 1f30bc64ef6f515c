/*
 * Handles the alarm broadcasts armed by ServiceCommon. It looks up the stored "title#text" whose
 * preference key equals the broadcast action and posts a status-bar notification that opens the
 * game activity. The notification id is derived from the key by Str2Int, and tapping the
 * notification auto-cancels it.
 */
package com.lanmera.post;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalvirio.youai.common.xianjianhj.baidu.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ServiceReceiver extends BroadcastReceiver {
	private void initConfig(Context context) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		initConfig(context);
		// 得到SharedPreferences对象
		SharedPreferences settings = context.getSharedPreferences(
				"Postfile", Activity.MODE_PRIVATE);
		// 查找与广播动作对应的通知内容
		Map<String, Object> content = (Map<String, Object>) settings.getAll();
		String action = intent.getAction();
		Iterator<Entry<String, Object>> iter = content.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Object> entry = iter.next();
			// Entries with an empty value are skipped; the value is split on '#' and only the
			// first two pieces are used as title and message.
			if (entry.getKey().equals(action) && !entry.getValue().equals("")) {
				String[] array = (entry.getValue() + "").split("#");
				setNotiType(context, new PushInfo(Str2Int(entry.getKey()), entry.getKey(),array[0], array[1]));
			}
		}
	}

	public void setNotiType(Context context, PushInfo pushInfo) {
		if (pushInfo != null) {
			showNotification(context, pushInfo);
		}
	}

	private void showNotification(Context context, PushInfo pushInfo) {
		NotificationManager myNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i;

		try {
			// The PushInfo built in onReceive never sets a URL, so this path launches the game
			// activity.
			if (pushInfo.getUrl() != null) {
				i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(pushInfo.getUrl()));
			} else {
				i = new Intent(context, Class.forName("com.xingchen.xgame.Xgame"));
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setAction(Intent.ACTION_MAIN);
			}
		} catch (Exception e) {
			// If the activity class cannot be loaded, no notification is posted.
			return;
		}

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent appIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, i, 0);
		
		Notification myNoti = new Notification();
		myNoti.tickerText = pushInfo.getMessage();
		myNoti.icon = R.drawable.icon;
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.setLatestEventInfo(context.getApplicationContext(), pushInfo.getTitle(), pushInfo.getMessage(), appIntent);
		// A later notify with the same id replaces this notification.
		myNM.notify(pushInfo.getId(), myNoti);
	}

	/**
	 * Returns 1000 plus the alphabet position of every letter, ignoring case; other characters add
	 * nothing. For example "ab" gives 1000+1+2 = 1003, and a digit-only key such as "11001" gives
	 * 1000.
	 */
	private static int Str2Int(String text) {
		int value = 1000;
		if (text != null) {
			char[] c = text.toLowerCase().toCharArray();
			int index = 1;
			for (int i = 0; i < c.length; i++) {
				index = 1;
				for (char j = 'a'; j <= 'z'; ++j) {
					if (c[i] == j) {
						value += index;
					}
					index++;
				}
			}
		}
		return value;
	}

	public interface ServiceReceiverListener {
		void showNotification(Context context, PushInfo pushInfo);
	}
}

package com.xingchen.xgame;

import android.os.Handler;
import android.os.Message;

import com.lanmera.common.utils.DownloadApk;
import com.lanmera.common.utils.FileUtils;

/**
 * Holds the running game activity and the main-thread handler that the platform layer posts to.
 */
public class Globals {

	private static Xgame mContext;
	/**
	 * Both fields are replaced on each init, so they follow the latest activity.
	 */
	private static Handler mHandler;

	public static void init(Xgame context) {
		mContext = context;
		// new Handler() binds to the calling thread's looper, so init must run on the main thread,
		// as it does from Xgame.onCreate.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only UPDATE_APP is acted on; other messages are dropped.
				if (msg.what == FileUtils.UPDATE_APP) {
					DownloadApk.showDialog();
				}
			}
		};
	}

	public static Xgame getContext() {
		return mContext;
	}

	public static Handler getHandler() {
		return mHandler;
	}
}

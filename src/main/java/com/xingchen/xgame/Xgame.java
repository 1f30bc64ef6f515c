/*
 * Hosts the game as an Android activity. onCreate sets up Globals, FileUtils, the device id and
 * DownloadApk, then creates the platform. Each later lifecycle callback is forwarded to the
 * matching XgamePlatform step after the framework call. showExitDialog gives the platform the
 * first chance to show its own exit prompt; otherwise it shows a confirm dialog whose positive
 * button exits the game.
 */
package com.xingchen.xgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanmera.common.platform.XgamePlatform;
import com.lanmera.common.utils.DeviceUuidFactory;
import com.lanmera.common.utils.DownloadApk;
import com.lanmera.common.utils.FileUtils;

/**
 * The game's activity: sets up the platform layer and hands each lifecycle step to XgamePlatform.
 */
public class Xgame extends Activity {

	private OnDestroyListener mDestroyListener;

	public interface OnDestroyListener {
		void destroyGame();
	}

	public static Context getContext() {
		return Globals.getContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Globals.init must come first, because FileUtils.init takes the handler it creates and
		// getContext returns the activity it stores.
		Globals.init(this);
		FileUtils.init(this, Globals.getHandler());
		DeviceUuidFactory.init();
		new DownloadApk();
		XgamePlatform.createPlatform();
	}

	@Override
	protected void onStart() {
		super.onStart();
		XgamePlatform.startPlatform();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		XgamePlatform.reStartPlatform();
	}

	@Override
	protected void onResume() {
		super.onResume();
		XgamePlatform.resumePlatform();
	}

	@Override
	protected void onPause() {
		super.onPause();
		XgamePlatform.pausePlatform();
	}

	@Override
	protected void onStop() {
		super.onStop();
		XgamePlatform.stopPlatform();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		XgamePlatform.newIntentPlatform(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		XgamePlatform.configurationChange(newConfig);
	}

	@Override
	protected void onDestroy() {
		// The game's listener runs before the platform is torn down and before super.onDestroy.
		if (mDestroyListener != null) {
			mDestroyListener.destroyGame();
		}
		XgamePlatform.destroyPlatform();
		super.onDestroy();
	}

	public void setDestroyGameListener(OnDestroyListener listener) {
		mDestroyListener = listener;
	}

	public void showExitDialog() {
		// A true result means the platform handles the exit prompt, so the game's own dialog is
		// skipped.
		if (XgamePlatform.showExitDialog()) {
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("退出游戏");
		dialog.setMessage("确定要退出游戏吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				XgamePlatform.exitGame();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Cancelling also clears DownloadApk.ISSHOWINGDIALOG, which ExitTest sets
				// beforehand and expects false afterwards.
				DownloadApk.ISSHOWINGDIALOG = false;
			}
		});
		dialog.show();
	}
}

/*
 * Drives FileUtils.downloadApp's update flow against the loopback GameServer, whose /update/N/
 * paths answer with N bytes. holdDownloads swaps Robolectric's AsyncTask executor for a list, so a
 * download runs only when runDownloads takes it, and the tests can inspect the progress dialog and
 * notification while it is pending. update requests an update and presses one dialog button. The
 * tests show that the negative button downloads inside the app and the positive one opens the URL
 * in a browser. stopServer runs after each test and is a no-op when the test has already stopped
 * the server, because stop checks for null.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvirio.youai.common.xianjianhj.baidu.R;
import com.lanmera.common.utils.DownloadApk;
import com.lanmera.common.utils.FileUtils;
import com.xingchen.xgame.host.GameServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends GameTest {

	/**
	 * The notification id that the tests expect while a download is held and expect to be gone
	 * once it has finished.
	 */
	private static final int NOTIFICATION = 10580770;

	/**
	 * AsyncTask work in the order it was queued; none of it runs until runDownloads.
	 */
	private final List<Runnable> downloads = new ArrayList<Runnable>();

	@Before
	public void holdDownloads() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				downloads.add(command);
			}
		});
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	/** The engine asks for the update; the player presses one of the dialog's buttons. */
	private void update(String url, int button) {
		FileUtils.downloadApp(url);
		idleFor(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("更新应用", shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		idleFor(0);
	}

	/** Runs the held downloads, then what they hand back to the main thread. */
	private void runDownloads() {
		// Takes work from the front, so held work runs in queue order, and any work queued while
		// this loop runs is run as well.
		while (!downloads.isEmpty()) {
			downloads.remove(0).run();
		}
		idleFor(0);
	}

	private NotificationManager notifications() {
		return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void autoUpdateDownloadsAndInstalls() throws Exception {
		String base = GameServer.start();
		// A body of 1048576 bytes; the negative button keeps the download inside the app.
		update(base + "/update/1048576/game.apk", DialogInterface.BUTTON_NEGATIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(((TextView) progress.findViewById(R.id.content)).getText().toString().startsWith("《Xgame》"));
		assertNotNull(shadowOf(notifications()).getNotification(NOTIFICATION));

		runDownloads();
		String apk = FileUtils.getGamePath() + "/game.apk";
		// The saved file must be exactly as long as the body the server sent.
		assertEquals(1048576, new File(apk).length());
		Intent install = shadowOf(game).getNextStartedActivity();
		// The install intent points at the saved APK by file URI, with the package-archive MIME
		// type.
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(progress.isShowing());
		assertNull(shadowOf(notifications()).getNotification(NOTIFICATION));

		// runDownloads is not called here, so the install for the same path starts while the new
		// download is still held.
		update(base + "/update/0/game.apk", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("file://" + apk, shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void manualShortFileBackKeyAndNoReply() throws Exception {
		String base = GameServer.start();
		// The positive button does not download; it opens a browser with the same URL.
		update(base + "/update/10/game.apk", DialogInterface.BUTTON_POSITIVE);
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "/update/10/game.apk", browser.getDataString());

		update(base + "/update/1000/short.apk", DialogInterface.BUTTON_NEGATIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		int shown = ShadowDialog.getShownDialogs().size();
		// Once the flag is cleared, two back presses add exactly one shown dialog.
		DownloadApk.ISSHOWINGDIALOG = false;
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		// This 1000-byte download ends with the error toast, and no install is started.
		runDownloads();
		assertEquals("下载的文件出错，请重启程序！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// With the server stopped, the held download can't connect, and a timeout alert is shown.
		GameServer.stop();
		update(base + "/update/1048576/late.apk", DialogInterface.BUTTON_NEGATIVE);
		runDownloads();
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("连接超时", shadowOf(timeout).getTitle());
		timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing the alert's positive button and idling queues another attempt, and that attempt
		// gives a new alert.
		idleFor(100);
		runDownloads();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != timeout);
	}
}

/*
 * Checks Xgame.showExitDialog. Cancelling closes the dialog and clears
 * DownloadApk.ISSHOWINGDIALOG. Confirming calls the native exit, then a delayed step starts the
 * home screen, finishes the activity and ends the process with status 0. A platform-owned exit
 * dialog means the game shows none.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanmera.common.platform.XgamePlatform;
import com.lanmera.common.utils.DownloadApk;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitTest extends GameTest {

	private void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idleFor(0);
	}

	@Test
	public void exitDialogThenExitGame() {
		DownloadApk.ISSHOWINGDIALOG = true;
		game.showExitDialog();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(DownloadApk.ISSHOWINGDIALOG);

		game.showExitDialog();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("nativeExitXGame()"), natives);

		// the delayed step ends the process: the test keeps its JVM by refusing that last call
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			idleFor(2000);
			fail("the process was not ended");
		} catch (RuntimeException e) {
			// Any RuntimeException passes, as long as its text names exit status 0.
			assertTrue(String.valueOf(e), String.valueOf(e).contains("exit 0"));
		} finally {
			// Removing the manager in finally lets later tests run without it.
			System.setSecurityManager(null);
		}
		Intent home = shadowOf(game).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(game.isFinishing());
	}

	@Test
	public void platformDialogTakesTheGamesPlace() {
		XgamePlatform.isShowPlatformExitDialog = true;
		game.showExitDialog();
		assertNull(ShadowDialog.getLatestDialog());
		// Resets the static flag so it does not carry into other tests.
		XgamePlatform.isShowPlatformExitDialog = false;
	}
}

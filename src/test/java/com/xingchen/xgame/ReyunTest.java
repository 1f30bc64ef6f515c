/*
 * Checks that Reyun reports made through ReyunManager and XgamePlatform reach the ReYun stub's
 * calls list in the expected order and text. reportBeforeInit makes every ReyunManager report once
 * before the game starts and keeps the result, which loginReportOnceBadJsonAndBeforeInit expects
 * to be empty. submit sets an open id, submits role data, and then clears calls, so each check
 * sees only the reports from the steps after it. Expected entries use the stub's format, so "login
 * open1 9 5" is account, server and level.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.gamesdk.ActivityAdPage;
import com.lanmera.common.platform.XgamePlatform;
import com.lanmera.platform.ReyunManager;
import com.reyun.sdk.ReYun;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReyunTest extends GameTest {

	/**
	 * Held as a string rather than a list reference, so the later clears of ReYun.calls don't
	 * change what was recorded.
	 */
	private static String beforeInit;

	/** Runs in this class's fresh JVM before Xgame is first started, so Reyun is not set up yet. */
	@BeforeClass
	public static void reportBeforeInit() {
		ReyunManager reyun = ReyunManager.getInstanceReyunManager();
		reyun.reyunSubmidLoginData();
		reyun.reyunSetLoginWithAccountID("open1", "9", 5);
		reyun.reyunSetRegisterWithAccountID("open1", "{\"serverId\":\"9\"}");
		reyun.reyunSetPayment("t1", "alipay", "CNY", 6, 600, "gold", 1, 5);
		reyun.reyunStartHeartbeat();
		reyun.reyunExitSdk();
		beforeInit = ReYun.calls.toString();
	}

	private void submit() {
		XgamePlatform.setOpenId("open1");
		XgamePlatform.submitData("r1", "Role", "9", "S9");
		idleFor(0);
		// The clear comes after the idle, so anything submitData posts is dropped and not counted.
		ReYun.calls.clear();
	}

	@Test
	public void reportsLoginRegisterPaymentAndExit() {
		submit();
		XgamePlatform.updateLevel(5);
		XgamePlatform.createPlayerSubmit("{\"serverId\":\"9\"}");
		idleFor(0);
		ReyunManager.getInstanceReyunManager().reyunSetPayment("t1", "alipay", "CNY", 6, 600, "gold", 1, 5);
		XgamePlatform.destroyPlatform();
		idleFor(0);
		// The amount 6 is passed as a float and prints as 6.0, and the 9 in the register entry
		// comes from the serverId field of the JSON.
		assertEquals(Arrays.asList("login open1 9 5", "register open1 9", "payment t1 alipay CNY 6.0", "exit"),
				ReYun.calls);
	}

	@Test
	public void loginReportOnceBadJsonAndBeforeInit() {
		assertEquals("[]", beforeInit);
		submit();
		XgamePlatform.updateLevel(5);
		// A second level change after login adds no second login entry.
		XgamePlatform.updateLevel(6);
		idleFor(0);
		assertEquals(Arrays.asList("login open1 9 5"), ReYun.calls);
		// A fresh submit lets the login be reported again with the new level 7, and JSON that
		// won't parse gives a register entry with an empty server id.
		submit();
		XgamePlatform.updateLevel(7);
		XgamePlatform.createPlayerSubmit("not json");
		idleFor(0);
		assertEquals(Arrays.asList("login open1 9 7", "register open1 "), ReYun.calls);
	}

	@Test
	public void callsThatPlatformIgnoresDoNothing() {
		ReYun.calls.clear();
		ActivityAdPage.events.clear();
		XgamePlatform.showPlatformView(1);
		assertTrue(!XgamePlatform.isTouristsLogin());
		XgamePlatform.showFloatButton(true);
		XgamePlatform.loginServer(3);
		XgamePlatform.updateNickName("Nick");
		XgamePlatform.showCeneter();
		XgamePlatform.showStopPage();
		XgamePlatform.submitGameData("{}");
		// Only create, resume and stop are recorded by the ad page stub, so these lifecycle steps
		// must leave its events empty.
		controller.configurationChange().newIntent(new Intent()).pause();
		XgamePlatform.startPlatform();
		XgamePlatform.reStartPlatform();
		idleFor(0);
		assertTrue(natives.isEmpty());
		assertTrue(ReYun.calls.isEmpty());
		assertTrue(ActivityAdPage.events.isEmpty());
	}
}

/*
 * Plays the engine's side of login. initPlatform and loginPlatform drive BDGameSDK, after which
 * the native layer is told the game opened with the uid and token. loginVerify sends a
 * pipe-separated request to a local GameServer, and the answer returns through
 * nativePostLoginVerify. Other tests cover a cancelled login, failed verification, account
 * switching, session expiry and logout.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.lanmera.common.platform.XgamePlatform;
import com.xingchen.xgame.host.GameServer;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {

	private String login() {
		XgamePlatform.initPlatform();
		XgamePlatform.loginPlatform();
		idleFor(100);
		return BDGameSDK.getLoginAccessToken();
	}

	private String verify(String base, String openId) throws Exception {
		natives.clear();
		// The first field is the server base. openId, timestamp and imei appear by name in the
		// request, and the last field appears as debug=0.
		XgamePlatform.loginVerify(base + "|plat|pid|" + openId + "|ts|x|imei|model|wifi|android|0");
		settle();
		return natives.get(0);
	}

	@After
	public void stopServer() {
		GameServer.stop();
		BDGameSDK.loginCode = 0;
	}

	@Test
	public void loginKeepsTokenAndOpensGame() {
		String token = login();
		assertEquals(Arrays.asList("nativeOnInit()", "nativeOpenYouaiGame("
				+ BDGameSDK.getLoginUid() + "," + token + ",0)"), natives);
		assertEquals(token, XgamePlatform.platformBean.getToken());
		assertTrue(BDGameSDK.floatViewShown);
	}

	@Test
	public void cancelledLoginSendsNothing() {
		BDGameSDK.loginCode = -20;
		XgamePlatform.loginPlatform();
		idleFor(100);
		assertTrue(natives.isEmpty());
		assertFalse(BDGameSDK.floatViewShown);
	}

	@Test
	public void verifyGivesOpenIdAndSession() throws Exception {
		String token = login();
		String answer = verify(GameServer.start(), "open1");
		assertTrue(answer, answer.matches("nativePostLoginVerify\\(code=3\\|openid=open1\\|token=sess\\w+\\)"));
		String session = answer.substring(answer.indexOf("token=") + 6, answer.length() - 1);
		// The session token must never appear in the dpfs log.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dpfs")) {
			assertFalse(item.msg, item.msg.contains(session));
		}
		// The SDK token is URL-encoded in the request, so the expected text encodes it the same
		// way.
		assertTrue(GameServer.lastRequest.contains("&openId=open1&timestamp=ts&token="
				+ URLEncoder.encode(token, "UTF-8") + "&imei=imei"));
		assertTrue(GameServer.lastRequest.endsWith("&debug=0&flag=1"));
	}

	@Test
	public void verifyErrorPaths() throws Exception {
		login();
		String base = GameServer.start();
		// Even with an empty openId the answer carries an openid, one starting with "acc".
		assertTrue(verify(base, "").contains("|openid=acc"));
		XgamePlatform.setPlatformToken("");
		// An empty platform token and, below, an unreachable server both yield code 1.
		assertEquals("nativePostLoginVerify(1)", verify(base, "open1"));
		GameServer.stop();
		assertEquals("nativePostLoginVerify(1)", verify(base, "open1"));
	}

	@Test
	public void accountSwitchAndSessionExpiryLogOut() {
		login();
		natives.clear();
		// Code 0 from the account-switch listener logs out and hides the float view; -21 only
		// shows a toast.
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		assertEquals(Arrays.asList("nativeDoLogout()"), natives);
		assertFalse(BDGameSDK.floatViewShown);
		BDGameSDK.changeAccountListener.onResponse(-21, "", null);
		assertEquals("切换账号失败", ShadowToast.getTextOfLatestToast());
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertEquals(Arrays.asList("nativeDoLogout()", "nativeDoLogout()"), natives);
	}

	@Test
	public void logoutClosesFloatViewAndSdkSession() {
		login();
		XgamePlatform.logoutPlatform();
		idleFor(0);
		assertFalse(BDGameSDK.floatViewShown);
		assertNull(BDGameSDK.getLoginUid());
	}
}

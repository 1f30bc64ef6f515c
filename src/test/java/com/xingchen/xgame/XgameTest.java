/*
 * Checks what starting Xgame sets up: a UUID stored in Cocos2dxPrefsFile, a Reyun init followed by
 * a heartbeat, and ad page lifecycle events. It then checks that destroy reaches the destroy
 * listener and reports a Reyun exit. The second test checks that initPlatform returns 1 at once
 * but calls nativeOnInit only after the main thread is idled.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.gamesdk.ActivityAdPage;
import com.lanmera.common.platform.XgamePlatform;
import com.lanmera.common.utils.DeviceUuidFactory;
import com.reyun.sdk.ReYun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class XgameTest extends GameTest {

	@Test
	public void startKeepsUuidInitsReyunAndPassesLifecycle() {
		String uuid = DeviceUuidFactory.getUUID();
		assertNotNull(uuid);
		assertEquals(uuid, game.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
				.getString("uuid", null));
		// App id and channel id in the stub's format; init must be the first report.
		assertEquals("init YOUR_REYUN_APP_ID bd10001", ReYun.calls.get(0));
		assertTrue(ReYun.calls.contains("heartbeat"));
		assertEquals(Arrays.asList("create", "resume"), ActivityAdPage.events);

		// Pause adds nothing to the ad page events, and stop adds "stop".
		controller.pause().stop();
		assertEquals(Arrays.asList("create", "resume", "stop"), ActivityAdPage.events);

		final List<String> destroyed = new ArrayList<String>();
		game.setDestroyGameListener(new Xgame.OnDestroyListener() {
			public void destroyGame() {
				destroyed.add("game");
			}
		});
		controller.destroy();
		idleFor(0);
		// Comparing as a string checks that the listener ran exactly once.
		assertEquals("[game]", destroyed.toString());
		assertEquals("exit", ReYun.calls.get(ReYun.calls.size() - 1));
	}

	@Test
	public void initPlatformReachesNativeOnInit() {
		assertEquals(1, XgamePlatform.initPlatform());
		// The native callback is not made inside initPlatform; it appears only after idling.
		assertTrue(natives.isEmpty());
		idleFor(0);
		assertEquals(Arrays.asList("nativeOnInit()"), natives);
	}
}

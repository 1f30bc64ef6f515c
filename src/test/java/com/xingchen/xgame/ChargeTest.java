/*
 * Runs XgamePlatform.chargePlatform against a local GameServer. The charge JSON's chargeurl gives
 * the server base, and the platform requests an order-creation URL built from the arguments,
 * device id, channel id and level, then passes an order to BDGameSDK. The outcomes are logged
 * under "dpfs", and the tests count those lines by text.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.lanmera.common.platform.XgamePlatform;
import com.lanmera.common.utils.DeviceUuidFactory;
import com.xingchen.xgame.host.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ChargeTest extends GameTest {

	private static final String ORDER = "/charge.php/charge/create?playerId=42&nickname=Name"
			+ "&platform=plat&serverId=7&loginname=user1&sign=sg&unixtime=123";
	private String base;

	@Before
	public void startServer() throws Exception {
		base = GameServer.start();
		GameServer.lastRequest = null;
	}

	@After
	public void stopServer() {
		// A charge holds a lock that opens within a second of looper time. Idling here keeps it
		// from reaching the next test.
		idleFor(1000); // lets the charge lock open before the looper is reset
		GameServer.stop();
	}

	private void charge(String roleId, boolean withUrl) throws Exception {
		XgamePlatform.chargePlatform("7", "Name", 6, "cb", roleId, "10", "{"
				+ (withUrl ? "\"chargeurl\":\"" + base + "\"," : "")
				+ "\"platform\":\"plat\",\"loginname\":\"user1\",\"sign\":\"sg\",\"unixtime\":\"123\"}");
		settle();
	}

	private int logged(String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dpfs")) {
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void chargeCreatesOrderAndPays() throws Exception {
		charge("42", true);
		assertEquals(ORDER + "&deviceid=" + DeviceUuidFactory.getUUID()
				+ "&channelid=bd10001&playerLevel=10", GameServer.lastRequest);
		assertEquals("7-42-1", BDGameSDK.lastOrder.getCooperatorOrderSerial());
		assertEquals("金子", BDGameSDK.lastOrder.getProductName());
		assertEquals(100, BDGameSDK.lastOrder.getRatio());
		// The amount 6 is sent as 600 in TotalPriceCent, with ratio 100.
		assertEquals(600, BDGameSDK.lastOrder.getTotalPriceCent());
		assertEquals(1, logged("支付失败"));
	}

	@Test
	public void orderStringsComeFromLastCharge() throws Exception {
		charge("42", true);
		String uuid = DeviceUuidFactory.getUUID();
		assertEquals("42|Name|plat|7|user1", XgamePlatform.getChargStr());
		// The getReyun forms add the device id, channel id bd10001 and level 10; the overload puts
		// in the given channel id.
		assertEquals("42|Name|plat|7|user1|" + uuid + "|bd10001|10", XgamePlatform.getReyunChargStr());
		assertEquals(base + ORDER, XgamePlatform.getChargePlatfromUrl());
		assertEquals(base + ORDER + "&deviceid=" + uuid + "&channelid=bd10001&playerLevel=10",
				XgamePlatform.getReyunChargePlatfromUrl());
		assertEquals(base + ORDER + "&deviceid=" + uuid + "&channelid=ch&playerLevel=10",
				XgamePlatform.getReyunChargePlatfromUrl("ch"));

		XgamePlatform.chargePlatform("7", "A&B=C 名", 6, "cb", "42", "10", "{\"chargeurl\":\"" + base + "\"}");
		settle();
		// The nickname is URL-encoded: & becomes %26, = becomes %3D, space becomes +, and the last
		// character becomes its UTF-8 percent bytes.
		assertTrue(XgamePlatform.getChargePlatfromUrl().contains("&nickname=A%26B%3DC+%E5%90%8D&platform="));
	}

	@Test
	public void chargeErrorPaths() throws Exception {
		charge("42", false);
		// Without chargeurl nothing reaches the server and one error line is logged.
		assertNull(GameServer.lastRequest);
		assertEquals(1, logged("获取chargeurl失败"));

		XgamePlatform.chargePlatform("7", "Name", 6, "cb", "42", "10", "{\"chargeurl\":\"" + base + "\"}");
		charge("42", true);
		// Charges repeated without a second of idle time in between add no second payment log; the
		// count reaches 2 only after idleFor(1000).
		assertEquals(1, logged("支付失败"));
		charge("42", true);
		assertEquals(1, logged("支付失败"));
		idleFor(1000);
		charge("42", true);
		assertEquals(2, logged("支付失败"));

		idleFor(1000);
		// An empty roleId makes the order request fail, which logs its own error and no payment
		// outcome.
		charge("", true);
		assertEquals(1, logged("订单请求失败"));
		assertEquals(2, logged("支付失败"));
	}
}

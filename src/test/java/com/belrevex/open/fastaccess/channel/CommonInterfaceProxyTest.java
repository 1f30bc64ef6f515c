/*
 * Checks CommonInterfaceProxy, which wraps a channel behind its interface. Until the channel's
 * initialization succeeds, the proxy drops pay and login calls and shows a toast; afterwards it
 * passes them on. A subclass returning a value from changeTestAmount caps larger pay amounts to
 * that value. TestChannel records each call as text, so call order is compared as one string.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonInterfaceProxyTest {

	/** The shape of a channel object, as its caller hands it in. */
	public interface Channel {
		boolean isInit();

		void applicationInit(Context context, InitCallback callback);

		void login(String from);

		void pay(String order, Integer amount, String extra);
	}

	public static class TestChannel implements Channel {
		final List<String> calls = new ArrayList<String>();
		InitCallback callback;
		boolean init;

		public boolean isInit() {
			return init;
		}

		public void initSuccess() {
			init = true;
			calls.add("initSuccess");
		}

		public void applicationInit(Context context, InitCallback callback) {
			this.callback = callback;
		}

		public void login(String from) {
			calls.add("login " + from);
		}

		public void pay(String order, Integer amount, String extra) {
			calls.add("pay " + order + " " + amount);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final TestChannel channel = new TestChannel();
	private final List<String> callbacks = new ArrayList<String>();

	private Channel proxy(CommonInterfaceProxy<Channel> handler) {
		Channel proxy = handler.getProxy();
		// The channel does not receive this callback itself. It receives one that calls the
		// channel's initSuccess and also reaches this one.
		proxy.applicationInit(context, new InitCallback() {
			public void onInitSuccess() {
				callbacks.add("onInitSuccess");
			}
		});
		return proxy;
	}

	@Test
	public void refusesBeforeInitThenPassesCalls() {
		Channel proxy = proxy(new CommonInterfaceProxy<Channel>(channel, context, null));
		proxy.pay("o1", 600, "x");
		// Each refused call shows its own toast, one for pay and one for login, and nothing
		// reaches the channel.
		assertEquals("sdk未初始化，不能调用支付", ShadowToast.getTextOfLatestToast());
		proxy.login("game");
		assertEquals("sdk未初始化，不能调用登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(0, channel.calls.size());

		// Firing the callback the channel holds marks it initialized and notifies the game's
		// callback, so the later login and pay pass through.
		channel.callback.onInitSuccess();
		assertEquals("[initSuccess]", channel.calls.toString());
		assertEquals("[onInitSuccess]", callbacks.toString());
		proxy.login("game");
		proxy.pay("o1", 600, "x");
		assertEquals("[initSuccess, login game, pay o1 600]", channel.calls.toString());
	}

	@Test
	public void testFlagCapsThePayAmount() {
		Channel proxy = proxy(new CommonInterfaceProxy<Channel>(channel, context, null) {
			@Override
			protected Integer changeTestAmount() {
				// With a test amount of 10, pay 600 is sent as pay 10, while 2, already below the
				// cap, goes through unchanged.
				return 10;
			}
		});
		channel.callback.onInitSuccess();
		proxy.pay("o1", 600, "x");
		proxy.pay("o2", 2, "x");
		assertEquals("[initSuccess, pay o1 10, pay o2 2]", channel.calls.toString());
	}
}

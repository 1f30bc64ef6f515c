/*
 * Drives the two fast-access activities against a local GameServer started before each test. The
 * login page sends the typed account and password and hands the server's reply back as its result.
 * The notify page takes a callback URL from a dialog, shows it with the order query appended,
 * requests it, and can copy it or close. Both requests run off the main thread, so the tests poll
 * the main looper until the outcome appears.
 */
package com.belrevex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirio.youai.common.xianjianhj.baidu.R;
import com.xingchen.xgame.host.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastAccessTest {

	private String base;

	@Before
	public void startServer() throws Exception {
		base = GameServer.start();
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	private <T extends Activity> T launch(Class<T> page, String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(key, value);
		// Every launch also carries productId p1, which the login reply echoes back.
		return Robolectric.buildActivity(page, intent.putExtra("productId", "p1")).setup().get();
	}

	private String login(String account, String password) throws InterruptedException {
		Activity page = launch(FastAccessLoginActivity.class, "url", base + "/fastaccess/login");
		((TextView) page.findViewById(R.id.fastaccess_login_edit_account)).setText(account);
		((TextView) page.findViewById(R.id.fastaccess_login_edit_pwd)).setText(password);
		page.findViewById(R.id.fastaccess_login_btn_login).performClick();
		assertFalse(page.isFinishing()); // the request runs off the main thread
		// Polls for up to 1000 rounds of 10 ms, about ten seconds, and runs posted main-thread
		// work each round until the page finishes.
		for (int i = 0; i < 1000 && !page.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		return shadowOf(page).getResultIntent().getStringExtra("value");
	}

	@Test
	public void loginPageHandsBackTheReply() throws Exception {
		assertEquals("{\"code\":0,\"passport\":\"user 1\",\"productId\":\"p1\",\"token\":\""
				+ Integer.toHexString("user 1pw&1".hashCode()) + "\"}", login("user 1", "pw&1"));
		// An empty password gets code 1 and a message, yet it still comes back as an OK result.
		assertEquals("{\"code\":1,\"msg\":\"password is empty\"}", login("user 1", ""));
	}

	private Activity commit(String callback) {
		// The data extra supplies the "?orderId=9" query that is appended to whatever URL is typed
		// into the dialog.
		Activity page = launch(FastAccessNotifyActivity.class, "data", "notifyUrl?orderId=9");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(callback);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	@Test
	public void notifyPageRequestsCopiesAndCloses() throws Exception {
		Activity empty = commit(" ");
		// A blank callback leaves the URL view empty instead of showing the bare query.
		assertEquals("", ((TextView) empty.findViewById(R.id.fastaccess_TextViewY2)).getText().toString());

		Activity page = commit(base + "/fastaccess/notify");
		String url = base + "/fastaccess/notify?orderId=9";
		assertEquals(url, ((TextView) page.findViewById(R.id.fastaccess_TextViewY2)).getText().toString());
		page.findViewById(R.id.fastaccess_btn_access).performClick();
		assertNull(ShadowToast.getTextOfLatestToast()); // the request runs off the main thread
		for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The toast carries the server's reply, which lists the orderId=9 it received.
		assertEquals("notify received: {orderId=9}", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.fastaccess_btn_copy).performClick();
		assertEquals(url, ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		page.findViewById(R.id.fastaccess_btn_close).performClick();
		assertTrue(page.isFinishing());
	}
}

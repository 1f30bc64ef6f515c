// Stand-in for the device that hosts the game: starts Xgame under Robolectric, plays the engine's
// part (the calls it makes at start: init, then login) and prints what the native side received.
// Run it with: mvn -q test -Dtest=XgameHost -Dsurefire.failIfNoSpecifiedTests=false
package com.xingchen.xgame.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmera.common.platform.XgamePlatform;
import com.xingchen.xgame.Xgame;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XgameHost {

	@Test
	public void run() {
		Xgame game = Robolectric.buildActivity(Xgame.class).setup().get();
		System.out.println("Xgame started: " + game.getComponentName().flattenToShortString());
		XgamePlatform.initPlatform();
		XgamePlatform.loginPlatform();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		for (String call : ShadowPlatformJni.calls) {
			System.out.println("native side received: " + call);
		}
	}
}

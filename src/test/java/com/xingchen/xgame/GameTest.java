package com.xingchen.xgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.baidu.gamesdk.ActivityAdPage;
import com.reyun.sdk.ReYun;
import com.xingchen.xgame.host.ShadowPlatformJni;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts Xgame as the device does; the test then plays the engine's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/**
	 * A static list on the shadow, shared by every test, which is why startGame clears it.
	 */
	protected final List<String> natives = ShadowPlatformJni.calls;
	protected ActivityController<Xgame> controller;
	protected Xgame game;

	@Before
	public void startGame() {
		natives.clear();
		ReYun.calls.clear();
		ActivityAdPage.events.clear();
		// setup() runs create, start and resume, so every step in Xgame.onCreate has run.
		controller = Robolectric.buildActivity(Xgame.class).setup();
		game = controller.get();
	}

	/** Runs the main looper until no background request is left and nothing is due on it. */
	protected void settle() throws InterruptedException {
		// Assumes AsyncTask's pool is a ThreadPoolExecutor, so its task counts can be compared.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Gives up after 20 s instead of hanging on a request that never ends.
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while ((pool.getTaskCount() != pool.getCompletedTaskCount()
				|| !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
		// A task that just finished may have posted its result, so the looper runs once more.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what is due on the main looper in the next given milliseconds. */
	protected void idleFor(long millis) {
		// Moves the looper's clock forward, so posts delayed within millis run without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}
}

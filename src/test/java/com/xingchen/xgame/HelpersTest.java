/*
 * Exercises the helper classes once Xgame is running: asset config strings, md5, a device UUID
 * kept across restarts, game-directory and user-data cleanup, network type and its native report,
 * memory, CPU and storage figures, model, IMEI, installed apps, location, and stored orientation.
 * Device state is set through Robolectric shadows before each helper reads it.
 */
package com.xingchen.xgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.lanmera.common.utils.DeviceHelper;
import com.lanmera.common.utils.FileUtils;
import com.lanmera.platform.Utils;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class HelpersTest extends GameTest {

	@Test
	public void assetsFilesAndUserData() throws Exception {
		assertEquals("bd10001", FileUtils.getPlatformString("ZQB_AD"));
		assertEquals("1.0.0", FileUtils.getConfigString("VERSION"));
		assertEquals("Xgame", FileUtils.getAppName());
		// This is the standard MD5 digest of "abc", so md5 returns full lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.md5("abc"));

		String uuid = FileUtils.getDeviceUUID();
		// Destroying and relaunching reruns the init chain, and the UUID must come back unchanged.
		controller.pause().stop().destroy();
		Robolectric.buildActivity(Xgame.class).setup();
		assertEquals(uuid, FileUtils.getDeviceUUID());

		File game = new File(FileUtils.getGamePath());
		assertTrue(game.getPath().endsWith("dpfs_baidu") && game.isDirectory());
		assertTrue(new File(game, "save.dat").createNewFile());
		File maps = new File(game, "maps/1");
		assertTrue(maps.mkdirs() && new File(maps, "map.dat").createNewFile());
		FileUtils.delectAllFile();
		// The directory is emptied, nested folders included, but it still exists, since list()
		// returns an array.
		assertEquals(0, game.list().length);
		FileUtils.deletUserData();
		assertTrue(Globals.getContext()
				.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void networkAndDeviceFigures() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", FileUtils.getNetType());
		assertTrue(DeviceHelper.isNetWorkAvailable(game));
		FileUtils.changeNetType();
		// Lets posted main-thread work run before the native calls are checked.
		idleFor(0);
		assertEquals(Arrays.asList("nativePostNettype(wifi)"), natives);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", FileUtils.getNetType());
		assertFalse(DeviceHelper.isNetWorkAvailable(game));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(512f * 1024 * 1024, FileUtils.getAvailMemory(), 0);
		assertTrue(DeviceHelper.getTotalMemory() > 0);
		float cpu = FileUtils.getCpuUsage();
		assertTrue(cpu >= 0 && cpu <= 100);
		ShadowStatFs.registerStats(FileUtils.getSdPath(), 1000, 400, 300);
		// Free space is the available block count, 300 of 1000, times the block size; total uses
		// all 1000 blocks.
		assertEquals(300 * ShadowStatFs.BLOCK_SIZE, FileUtils.getAvailableStorage());
		assertEquals(1000f * ShadowStatFs.BLOCK_SIZE, FileUtils.getToatleStorage(), 0);
		ShadowStatFs.registerStats(FileUtils.getSdPath(), 1000000, 1000000, 1000000);
		// 1000000 blocks of 4096 bytes is about 4.1e9, past int range, so the result is capped at
		// Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, FileUtils.getAvailableStorage());

		ShadowBuild.setModel("Mi 9");
		// The space in the model string becomes an underscore.
		assertEquals("Mi_9", FileUtils.getPhoneModel());
		assertEquals("15", FileUtils.getSdkVersion());
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
		assertEquals("860001", DeviceHelper.getImei(game));
		assertTrue(DeviceHelper.getAppIsInstalled(game, game.getPackageName()));
		assertFalse(DeviceHelper.getAppIsInstalled(game, "no.such.app"));

		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.4);
		here.setLatitude(39.9);
		here.setAltitude(50);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// getLoc answers longitude, latitude and altitude, in that order, from the GPS provider's
		// last fix.
		assertArrayEquals(new double[] { 116.4, 39.9, 50 }, DeviceHelper.getLoc(game), 0);
	}

	@Test
	public void storedOrientationPicksPortrait() {
		// With no ORIENTATION preference the result is landscape; a stored 1 gives portrait.
		assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, Utils.getOrientation(game));
		PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("ORIENTATION", 1).commit();
		assertEquals(BDGameSDKSetting.Orientation.PORTRAIT, Utils.getOrientation(game));
	}
}

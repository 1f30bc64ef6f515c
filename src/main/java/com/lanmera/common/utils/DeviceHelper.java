/*
 * Gathers device and runtime facts through static calls: CPU load from /proc/stat, memory from
 * ActivityManager and /proc/meminfo, connectivity, IP addresses, location, IMEI, build strings and
 * storage sizes. Several results live in shared static fields: the CPU counters from the previous
 * sample, a process memory figure measured only on some calls, and the external IP and IMEI once
 * found. These fields are unsynchronised and shared by all callers, so CPU deltas and cache
 * refreshes depend on the order of calls across the whole app. Many lookup failures are logged or
 * ignored and answered with empty strings, zeros or false.
 */
package com.lanmera.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

/**
 * 硬件相关的操作
 * 
 */
public class DeviceHelper {

	public final static int REFRESH = 1;
	public static TextView tv = null;

	/**
	 * Busy and idle counter totals from the previous readUsage sample. Each call measures against
	 * them and then replaces them, so they start at zero and the first reading covers the time
	 * since boot.
	 */
	private static long total;
	private static long idle;
	private static double usage; //cpu占用率
	/**
	 * index counts calls to getThisProcessMemeryInfo, and memory holds its last measured value in
	 * bytes.
	 */
	private static float index, memory;
	private static String mNetIpAddress = null; // 外网IP地址
	private static String mImei = null; // Imei

	/**
	 * 获取CPU使用率
	 */
	public static float getCpuUsage() {
		return (float) getCPULoad();

	}

	/**
	 * Returns the busy percentage since the previous call. For example, busy totals moving from
	 * 1000 to 1100 and idle from 3000 to 3300 give 100*100/(100+300) = 25. If the file can't be
	 * read, the previous value is returned.
	 */
	public static double getCPULoad() {
		readUsage();
		return usage;
	}

	private static void readUsage() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/stat")), 1000);
			String load = in.readLine();
			in.close();
			// The first line of /proc/stat holds aggregate counters. After splitting on single
			// spaces, fields 2 to 4 are summed as busy time and field 5 is taken as idle.
			String[] toks = load.split(" ");
			long currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]);
			long currIdle = Long.parseLong(toks[5]);
			// With no change since the last sample this is 0.0/0, which yields NaN.
			usage = (currTotal - total) * 100.0f
					/ (currTotal - total + currIdle - idle);
			total = currTotal;
			idle = currIdle;
		} catch (IOException ex) {

		}
	}

	/**
	 * 获取可用内存
	 */
	public static float getAvailMemory(Context mContext) {
		// 获取android当前可用内存大小
		FileUtils.prints("-------------------------->>> getAvailMemory");
		// Reports system-wide available memory in bytes as given by ActivityManager, not this
		// process's usage.
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		float memUnused = mi.availMem;
		return (float) Math.floor(memUnused);
	}

	/**
	 * 获取已用内存
	 */
	public static float  getUseMemory(Context mContext) {
		// Returns this process's private dirty memory in bytes, which may be a cached figure.
		return getThisProcessMemeryInfo(mContext);
	}

	/**
	 * 获取总内存大小
	 */
	public static float getTotalMemory() {
		String path = "/proc/meminfo";
		String content = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8);
			String line;
			// Only the first line is read, expected in a form such as "MemTotal: 2048 kB".
			if ((line = br.readLine()) != null) {
				content = line;
			}
		} catch (FileNotFoundException e) {

		} catch (IOException ie) {

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {

				}
			}
		}
		// beginIndex
		int begin = content.indexOf(':');
		// endIndex
		int end = content.indexOf('k');
		// 截取字符串信息

		content = content.substring(begin + 1, end).trim();
		// The text between ':' and the first 'k' is the kilobyte count, so 2048 becomes 2048*1024
		// = 2097152 bytes.
		float mTotal = Integer.parseInt(content);
		mTotal = 1024 * mTotal;
		return (float) Math.floor(mTotal);
	}

	/**
	 * Measures only on calls where index is a multiple of 20 and otherwise returns the cached
	 * memory. A measuring call adds 2 to index and other calls add 1, so starting from 0 the
	 * measurements happen on calls 1, 20, 38 and so on. The figure is the total private dirty
	 * size, reported in kB and scaled to bytes.
	 */
	public static float getThisProcessMemeryInfo(Context mContext) {
		if (index%20 == 0) {
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo[] memoryInfoArray = activityManager
					.getProcessMemoryInfo(new int[] { pid });
			// 单位为kB
			float memSize = memoryInfoArray[0].getTotalPrivateDirty();
			memory = memSize * 1024;
			index += 1;
		}
		index += 1;
		return memory;
	}

	// 判断网络连接是否可用
	public static boolean isNetWorkAvailable(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 得到系统的连接服务
		// A null active network means there is no connection, answered as false.
		if (manager.getActiveNetworkInfo() != null) { // 判断是否网络连接
			return manager.getActiveNetworkInfo().isAvailable(); // 判断网络是否可用
		} else {
			return false;
		}
	}
	//判断WIFI连接是否可用
	public static boolean checkNetWiFi(Context context) {
	    /**获取WiFI网络连接状态*/
	    ConnectivityManager connMgr =
	            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Checks availability of the Wi-Fi network only, regardless of which network is currently
	    // active.
	    NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return wifi != null && wifi.isAvailable();
	}

	// 获取内网的IP地址
	public static String getLocalIpAddress() {
		try {
			// Walks every interface and address in enumeration order and returns the first
			// non-loopback address, which may be IPv4 or IPv6. An empty string means none was
			// found or enumeration failed.
			for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface
					.getNetworkInterfaces(); mEnumeration.hasMoreElements();) {
				NetworkInterface mNetworkInterface = mEnumeration
						.nextElement();
				for (Enumeration<InetAddress> enumIPAddr = mNetworkInterface
						.getInetAddresses(); enumIPAddr.hasMoreElements();) {
					InetAddress mInetAddress = enumIPAddr.nextElement();
					if (!mInetAddress.isLoopbackAddress()) {
						FileUtils.prints("获取到的内网IP:"
								+ mInetAddress.getHostAddress()); // 打印内网的IP
						return mInetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			FileUtils.prints("WifiPreference IpAddress  " + ex.toString());
		}
		return "";
	}

	// 获取外网的IP地址
	public static String getNetIpAddress() {
		// A found address is cached for the life of the process, while failures leave the field
		// null so the next call retries. The request is blocking network I/O on the calling
		// thread.
		if (mNetIpAddress == null) {
			try {
				URL mUrl = new URL("http://fw.qq.com/ipaddress");
				URLConnection mUrlConnection = mUrl.openConnection();
				HttpURLConnection mHttpURLConnection = (HttpURLConnection) mUrlConnection;
				if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream mInputStream = mHttpURLConnection
							.getInputStream();
					BufferedReader mBufferedReader = new BufferedReader(
							new InputStreamReader(mInputStream, "UTF-8"));
					StringBuilder mStringBuilder = new StringBuilder();
					String mLine = null;
					while ((mLine = mBufferedReader.readLine()) != null) {
						mStringBuilder.append(mLine + "\n");
					}
					mInputStream.close();
					String mIpBody = mStringBuilder.toString();
					String[] mIpInfo = mIpBody.split("" + '"');
					if (mIpInfo.length >= 2) {
						mNetIpAddress = mIpInfo[1];
						FileUtils.prints("获取到的外网IP:" + mNetIpAddress);
						return mNetIpAddress;
					} else {
						return "";
					}
				}
			} catch (MalformedURLException e) {
				FileUtils.prints(e.getMessage());
			} catch (IOException e) {
				FileUtils.prints(e.getMessage());
			}
			// Reached for a non-200 status or a request that threw.
			return "";
		} else {
			return mNetIpAddress;
		}
	}

	public static boolean getAppIsInstalled(Context mContext,
			String mPackageName) {
		boolean mInstalled = false;
		try {
			// Set first so that only a NameNotFoundException from the lookup turns the answer to
			// false.
			mInstalled = true;
			mContext.getPackageManager().getPackageInfo(mPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			mInstalled = false;
			FileUtils.prints("未安装" + mPackageName);
		}
		return mInstalled;
	}

	// 定位功能
	public static double[] getLoc(Context mContext) {
		// The array holds longitude, latitude and altitude in that order. All three stay 0 when
		// no provider is enabled or there is no last known location.
		double[] mLoc = new double[3];
		LocationManager mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria mCriteria = new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		mCriteria.setAltitudeRequired(true); // 要求海拔
		mCriteria.setBearingRequired(false); // 不要求方位
		mCriteria.setCostAllowed(true); // 允许有话费
		mCriteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		// 从可用的位置提供器中，匹配以上标准的最佳提供器
		String mProvider = mLocationManager.getBestProvider(mCriteria, true);
		// getBestProvider with true considers only enabled providers and may return null, in which
		// case no query is made. Only the last known fix is read and no new update is requested,
		// so the values may be old.
		Location mLocation = mProvider == null ? null : mLocationManager.getLastKnownLocation(mProvider);
		if (mLocation != null) {
			mLoc[0] = mLocation.getLongitude(); // 获取经纬度
			mLoc[1] = mLocation.getLatitude();
			mLoc[2] = mLocation.getAltitude(); // 获取海拔
		}
		FileUtils.prints("获取的真实地址 longitude=" + mLoc[0] + "  latitude="
				+ mLoc[1] + "   altitude=" + mLoc[2]);
		return mLoc;
	}

	/**
	 * The id is cached once it is non-null. While the telephony manager returns null, the answer
	 * is "0" and the next call asks again.
	 */
	public static String getImei(Context mContext) {
		if (mImei == null) {
			TelephonyManager mTelephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mImei = mTelephonyManager.getDeviceId();
		}
		if (mImei != null) {
			return mImei;
		} else {
			return "0";
		}
	}

	public static String getSDKVersion() {
		return Build.VERSION.RELEASE.trim();
	}

	public static String getPhoneModel() {
		// Spaces become underscores, so a model "AB 12" gives "AB_12".
		return Build.MODEL.replaceAll(" ", "_");
	}
	/**
	 * 获取当前可用存储空间
	 */
	public static int getAvailableStorage() {
		// 取得sdcard文件路径
		StatFs st = new StatFs(FileUtils.getSdPath());
		// 获取块个数*块大小=内存大小
		// Counted in long; more than Integer.MAX_VALUE bytes answers Integer.MAX_VALUE.
		return (int) Math.min((long) st.getAvailableBlocks() * st.getBlockSize(), Integer.MAX_VALUE);
	}
	/**
	 * 获取当前硬件存储空间
	 */
	public static float getToatleStorage() {
		// 取得sdcard文件路径
		StatFs st = new StatFs(FileUtils.getSdPath());
		// 获取块个数*块大小=内存大小
		float value =(float) st.getBlockCount() *(float) st.getBlockSize();
		// Multiplying as floats keeps the block product from overflowing int. The result is total
		// bytes, approximate beyond float precision.
		return value;
	}
}

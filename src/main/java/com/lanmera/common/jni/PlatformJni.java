/*
 * Only static native methods with no Java bodies, so the native library must be loaded before any
 * call. Their arguments range from none to two strings and an int.
 */
package com.lanmera.common.jni;

public class PlatformJni {
	public static native void nativePostLoginVerify(String str);
	public static native void nativeChargeGame(String str);
	public static native void nativeOpenYouaiGame(String clientId, String clientPW, int type);
	public static native void nativeExitXGame();
	public static native void nativeDoLogout();
	public static native void nativeOnInit();
    public static native void nativeGetGameParam();
	public static native void nativeSetSound(int value);
}

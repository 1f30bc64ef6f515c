/*
 * Two native string hooks, plus exceptionMsg, which prints its argument to standard output after a
 * banner.
 */
package com.lanmera.common.jni;

public class CommonJni {
	public static void exceptionMsg(String str){
		System.out.println("--------------exception----------------" + str);
	}
	public static native void nativePostException(String str);
	public static native void nativePostNettype(String str);
}

// Stand-in for the game engine's native side, which is not rebuilt here: a Robolectric shadow
// that runs in place of PlatformJni's natives and records each call with its arguments, in order.
package com.xingchen.xgame.host;

import com.lanmera.common.jni.PlatformJni;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformJni.class)
public class ShadowPlatformJni {

	/** Every native call of PlatformJni and CommonJni, as "name(arg,arg)". */
	public static final List<String> calls = new ArrayList<String>();

	static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? "" : ",").append(args[i]);
		}
		calls.add(sb.append(')').toString());
	}

	@Implementation
	protected static void nativePostLoginVerify(String str) {
		record("nativePostLoginVerify", str);
	}

	@Implementation
	protected static void nativeChargeGame(String str) {
		record("nativeChargeGame", str);
	}

	@Implementation
	protected static void nativeOpenYouaiGame(String clientId, String clientPW, int type) {
		record("nativeOpenYouaiGame", clientId, clientPW, type);
	}

	@Implementation
	protected static void nativeExitXGame() {
		record("nativeExitXGame");
	}

	@Implementation
	protected static void nativeDoLogout() {
		record("nativeDoLogout");
	}

	@Implementation
	protected static void nativeOnInit() {
		record("nativeOnInit");
	}

	@Implementation
	protected static void nativeGetGameParam() {
		record("nativeGetGameParam");
	}

	@Implementation
	protected static void nativeSetSound(int value) {
		record("nativeSetSound", value);
	}
}

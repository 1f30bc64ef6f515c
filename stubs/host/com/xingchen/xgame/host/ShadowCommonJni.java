// Stand-in for the game engine's native side, which is not rebuilt here: a Robolectric shadow
// that runs in place of CommonJni's natives and records each call in ShadowPlatformJni.calls.
package com.xingchen.xgame.host;

import com.lanmera.common.jni.CommonJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CommonJni.class)
public class ShadowCommonJni {

	@Implementation
	protected static void nativePostException(String str) {
		ShadowPlatformJni.record("nativePostException", str);
	}

	@Implementation
	protected static void nativePostNettype(String str) {
		ShadowPlatformJni.record("nativePostNettype", str);
	}
}

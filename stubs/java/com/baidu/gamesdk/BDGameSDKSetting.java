// Stand-in for the Baidu game SDK (sign-in, billing, ads), which is not available here.
package com.baidu.gamesdk;

public class BDGameSDKSetting {

	public enum Orientation {
		PORTRAIT, LANDSCAPE
	}
}

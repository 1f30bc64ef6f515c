/*
 * Reads the stored "ORIENTATION" int preference (default 0) and turns it into the Baidu SDK
 * orientation.
 */
package com.lanmera.platform;

import android.content.Context;

import com.baidu.gamesdk.BDGameSDKSetting;

public class Utils {
	public static BDGameSDKSetting.Orientation getOrientation(Context mContext) {
		final int storedOrientation = PreferenceHelper.getIntValue(mContext,"ORIENTATION", 0);
        BDGameSDKSetting.Orientation mOrientation;
        switch (storedOrientation) {
            // Only 1 gives portrait; 0, a missing value or any other number gives landscape.
            case 1:
                mOrientation = BDGameSDKSetting.Orientation.PORTRAIT;
                break;
            default:
                mOrientation = BDGameSDKSetting.Orientation.LANDSCAPE;
        }
        return mOrientation;
    }
}

// Stand-in for the Cocos2d-x engine's Java helper, which is not rebuilt here: it keeps the
// values it is given in memory.
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxHelper {

	private static final Map<String, Long> sLongs = new HashMap<String, Long>();

	public static void setLongForKey(String key, long value) {
		sLongs.put(key, value);
	}

	public static long getLongForKey(String key, long defaultValue) {
		Long value = sLongs.get(key);
		return value == null ? defaultValue : value;
	}
}

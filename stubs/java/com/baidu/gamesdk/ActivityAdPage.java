// Stand-in for the Baidu game SDK (sign-in, billing, ads), which is not available here.
// The ad page shows nothing; it records the lifecycle steps it is told of in events.
package com.baidu.gamesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdPage {

	public interface Listener {
		void onClose();
	}

	public static final List<String> events = new ArrayList<String>();

	public ActivityAdPage(Activity activity, Listener listener) {
		events.add("create");
	}

	public void onResume() {
		events.add("resume");
	}

	public void onStop() {
		events.add("stop");
	}
}

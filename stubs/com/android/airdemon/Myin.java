// Stand-in for the outside library com.android.airdemon, which can't be had here: All only logs that
// the app started it.
package com.android.airdemon;

import android.app.Activity;
import android.util.Log;

public class Myin {
	public static void All(Activity activity) {
		Log.i("Myin", "All started for " + activity.getClass().getName());
	}
}

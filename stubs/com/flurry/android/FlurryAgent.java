package com.flurry.android;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics service (served only as an .aar): it writes the events and
 * errors that the app reports to the log instead of sending them.
 */
public class FlurryAgent {

	public static void logEvent(String event) {
		Log.i("FlurryAgent", event);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.e("FlurryAgent", errorId + ": " + message + " " + errorClass);
	}
}

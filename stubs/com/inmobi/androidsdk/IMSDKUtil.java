package com.inmobi.androidsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the InMobi ad service's conversion tracker (in no served InMobi jar): it only
 * logs the conversion.
 */
public class IMSDKUtil {

	public static void sendAppTrackerConversion(Context context, String appId) {
		Log.i("IMSDKUtil", "app tracker conversion for " + appId);
	}
}

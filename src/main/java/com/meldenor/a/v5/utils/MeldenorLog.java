/*
 * Sends a log message to logcat when Constants.debug is set; otherwise it sends only type "e"
 * messages to Flurry, with device details appended. The five-argument Exception overload reduces
 * the exception to its message and calls the String overload, which does this routing. The
 * one-argument overloads ignore the flag and always do both.
 */
package com.meldenor.a.v5.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class MeldenorLog {

	public static void Log(String type, String TAG, String line, Context ctx, Exception e){
		
		String error = Constants.unknown;
		if (e != null){
			
			// getMessage may return null, which the concatenation later prints as "null".
			error = e.getMessage();
		}
		Log(type, TAG, line, ctx, error);
	}
	
	public static void Log(String type, String TAG, String line, Context ctx, String error){
		
		if (!Constants.debug){

			// outside debug builds only type 'e' is reported, to Flurry
			if ("e".equals(type)){
				String deviceInfo = "Device-info:";
				deviceInfo = deviceInfo + "\n OS:" + System.getProperty("os.version")
						+ "(" + Build.VERSION.INCREMENTAL + ")";
				deviceInfo = deviceInfo + "\n API: " + Build.VERSION.SDK;
				deviceInfo = deviceInfo + "\n Dev: " + Build.DEVICE;
				String msg = "type e log:" + TAG + " " + line +  " " + error + "\n" + deviceInfo;
				MeldenorLog.logToFlurry(msg);
			}
		} else{
						
			if ("d".equals(type)){
				
				// Concatenating with "" turns the Context into a tag string, which is "null" if
				// ctx is null.
				Log.d(ctx + "", TAG + " " + line +  " " + error);
			} else if ("i".equals(type)){
				
				Log.i(ctx + "", TAG + " " + line +  " " + error);
			} else if ("w".equals(type)){
				
				Log.w(ctx + "", TAG + " " + line +  " " + error);
			} else {
				
				Log.e(ctx + "", TAG + " " + line +  " " + error);
			}
		}
	}
	
	public static void Log (Exception e) {
		
		Log.e("tomo", e.toString(), e);
		FlurryAgent.onError("error", e.toString(), "");
	}
	
	public static void Log (String s) {
		
		Log.e("tomo", s);
		FlurryAgent.onError("error", s, "");
	}

	public static void logToFlurry(String message){
		try {
			// Any exception from Flurry is caught and written to logcat, so a Flurry failure does
			// not reach the caller.
			FlurryAgent.logEvent(message);
		} catch (Exception e){
			Log.e("MeldenorLog", "logToFlurry:" + e.getLocalizedMessage() + ", data:" + message);
		}
	}

}

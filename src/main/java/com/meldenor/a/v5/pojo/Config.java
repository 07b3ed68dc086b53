package com.meldenor.a.v5.pojo;

/**
 * Settings of the running app, set by MyApp when it starts.
 */
public class Config {

	public static String apiUrl;
	/**
	 * Folders such as "/topics/t1" are appended directly to this path, so it has no trailing
	 * separator.
	 */
	public static String fileStorageFullPath;
	// null when the app is not built around a bundle
	public static Bundle bundle;
}

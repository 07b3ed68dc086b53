/*
 * Sets up app-wide state when the process starts. The server base URL and the file storage path go
 * into static Config fields, and static helpers for bundled JSON and shared preferences are
 * created for other classes to use. The database is set up from assets at start. The
 * DatabaseHelper itself is created on first request and then reused. The cookie manager holds
 * cookies for content server calls that share it.
 */
package com.meldenor.a.v5;

import android.app.Application;
import android.content.Context;

import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Config;
import com.meldenor.a.v5.utils.JsonUtils;
import com.meldenor.a.v5.utils.MeldenorLog;
import com.meldenor.a.viewer.R;

import java.io.InputStream;
import java.net.CookieManager;

import org.codehaus.jackson.JsonNode;

public class MyApp extends Application {

	public static JsonLoader mLoader;
	public static SharedPreferenceManager sharedPreferenceManager;

	// cookies kept between calls to the content server
	public CookieManager httpContext = new CookieManager();

	private DatabaseHelper helper;

	@Override
	public void onCreate() {
		super.onCreate();
		// These are set before any screen can read Config. The storage path is the app's private
		// files directory with the configured subpath appended.
		Config.apiUrl = getString(R.string.baseUrl);
		Config.fileStorageFullPath = getFilesDir().getPath() + getString(R.string.SDCardFilePath);
		mLoader = new JsonLoader(this);
		sharedPreferenceManager = new SharedPreferenceManager(this);
		DatabaseHelper.setupDbFromAsset(this);
	}

	/**
	 * Synchronized so that two threads asking at once get the same helper, not two different ones.
	 */
	public synchronized DatabaseHelper getHelper() {
		if (helper == null) {
			helper = new DatabaseHelper(this);
		}
		return helper;
	}

	/**
	 * Reads JSON files bundled under assets.
	 */
	public static class JsonLoader {
		private final Context context;

		JsonLoader(Context context) {
			this.context = context;
		}

		public JsonNode loadJsonFile(String folder, String name) {
			// An empty folder means the file sits at the assets root. A failure to open or parse
			// the file is logged and returns null, so callers must check the result.
			String path = folder.length() == 0 ? name : folder + "/" + name;
			try (InputStream in = context.getAssets().open(path)) {
				return JsonUtils.mapper().readTree(in);
			} catch (Exception e) {
				MeldenorLog.Log(e);
				return null;
			}
		}
	}

	public static class SharedPreferenceManager {
		private final Context context;

		SharedPreferenceManager(Context context) {
			this.context = context;
		}

		public void putSharedPreferencesInt(String file, String key, int value) {
			// commit writes to storage before returning.
			context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
		}
	}
}

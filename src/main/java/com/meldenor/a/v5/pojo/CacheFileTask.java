package com.meldenor.a.v5.pojo;

import com.meldenor.a.v5.api.JobHandler;
import com.meldenor.a.v5.cacheutils.Cache;
import com.meldenor.a.v5.cacheutils.CacheFile;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads a file into a folder under Config.fileStorageFullPath, unless it is there already,
 * and hands it to the handler (which may be null). Gives false when the file can't be had.
 */
public class CacheFileTask implements Callable<Boolean> {

	private final String url;
	private final String folder;
	private final JobHandler handler;

	public CacheFileTask(String url, String folder, JobHandler handler) {
		this.url = url;
		this.folder = folder;
		this.handler = handler;
	}

	@Override
	public Boolean call() {
		String name = Cache.getFilenameFromUrlString(url);
		// With no file name in the URL there is nothing to store, so nothing is fetched and the
		// handler is not called.
		if (name == null || name.length() == 0) {
			return false;
		}
		File file = new File(Config.fileStorageFullPath + folder, name);
		try {
			// A file that is already there counts as cached and is handed over without a download.
			if (!Cache.exists(folder, name)) {
				// Makes the folder, for example "<fileStorageFullPath>/topics/t1", the first time
				// it is needed.
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					// Any status other than 200 gives false and leaves no file behind.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						MeldenorLog.Log("e", "CacheFileTask", "call", null, url + " returned " + conn.getResponseCode());
						return false;
					}
					// written under another name first, so a broken download is never taken as cached
					File part = new File(file.getPath() + ".part");
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
					}
					part.renameTo(file);
				} finally {
					// Runs on every path, including the early return for a bad status.
					conn.disconnect();
				}
			}
			if (handler != null) {
				handler.deliver(new CacheFile(file));
			}
			return true;
		} catch (Exception e) {
			MeldenorLog.Log("e", "CacheFileTask", "call " + url, null, e);
			return false;
		}
	}
}

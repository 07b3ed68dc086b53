/*
 * Loads bitmaps from files stored under Config.fileStorageFullPath and answers simple file and
 * URL-name questions. Both loaders open a FileInputStream and hand it to getBitmapFromStream,
 * which retries decoding at coarser sample sizes. Errors are logged rather than thrown, and the
 * loaders return null instead. TAG is a static field that the constructor sets.
 */
package com.meldenor.a.v5.cacheutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meldenor.a.v5.pojo.Config;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Cache{

	static String TAG;

	public Cache() {
		TAG = "Cache";
	}
	
	public static synchronized Bitmap getBitmapFromSDCard(Context context,String place_to_file, String file_name)
	{
			Bitmap bitmap = null;
			try
			{
				// The base path and place_to_file are joined by plain string concatenation, so
				// place_to_file must carry any separator it needs between the two.
				File image = new File(Config.fileStorageFullPath+place_to_file, file_name);
				if ( image.exists() ) {
				    InputStream fin = new FileInputStream(image);
	     		    bitmap = getBitmapFromStream(fin);
				    fin.close();
				}
				else
					MeldenorLog.Log("e",TAG,"file not found",null,file_name);
				
			}
			catch (Exception e)
			{ 
				MeldenorLog.Log("e",TAG,"getBitmapFromSDCard",null,"image "+place_to_file+"/"+file_name+":"+e.getMessage());
			}
			
	  	return bitmap;
	}

	/**
	 * No existence check is made here: a missing file raises FileNotFoundException, which is
	 * logged at info level, and null is returned.
	 */
	public static Bitmap getBitmapFromCacheFile(File image)
	{
			Bitmap bitmap = null;
			try
			{
				InputStream fin = new FileInputStream(image);
	     		bitmap = getBitmapFromStream(fin);
				fin.close();
			}
			catch (Exception e)
			{ 
				MeldenorLog.Log("i",TAG,"getBitmapFromSDCard",null,e);
			}
			
	  	return bitmap;
	}

	/**
	 * Retries with inSampleSize 1, 2, 3, 4 for at most four attempts, since a larger sample size
	 * decodes a smaller bitmap. The stream is buffered and marked at its start, so each attempt
	 * reads it from the beginning; running out of memory also counts as a failed attempt.
	 */
	private static synchronized Bitmap getBitmapFromStream(InputStream fin){
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		int options_scale = 1;
		bmOptions.inSampleSize = options_scale;
		boolean success;
		int attemptCount = 0;
		int maxAttemptCount = 4;
		Bitmap bitmap = null;
		success = false;
		fin = new BufferedInputStream(fin);
		fin.mark(Integer.MAX_VALUE);
		while (!success && attemptCount<maxAttemptCount)
		{
			try
			{
				fin.reset();
				// decodeStream returns null without throwing for data it cannot decode; that still
				// sets success, so the loop ends and returns null.
				bitmap = BitmapFactory.decodeStream(fin, null, bmOptions);
	     	    success = true;
			}
			catch (Exception | OutOfMemoryError e)
			{ 
	     	    MeldenorLog.Log("w","Cache","getBitmapFromStream, attempt:"+attemptCount+"1",null,e.getMessage());
	     	    success = false;
				attemptCount += 1;
				options_scale = options_scale + 1;
				bmOptions.inSampleSize = options_scale;
			}
		}
		if (!success)
		{ 
	 	    MeldenorLog.Log("e","Cache","getBitmapFromStream",null,"BitmapFactory.decodeStream failed after "+attemptCount+"1"+" attempts with increasing compression");
		}
		return bitmap;
	}
	
	
    /**
     * Returns everything after the last slash. For example "a/b/c.png" gives "c.png", a string
     * without a slash comes back whole because index -1 plus 1 is 0, and a trailing slash gives an
     * empty string. Null or empty input gives null.
     */
    public static synchronized String getFilenameFromUrlString(String url) {
    	String filename = null;
    	if (url != null && url.length()>0)
    	{
			int index = url.lastIndexOf('/');
			filename = url.substring(index + 1);
    	}
		return filename;
    }
	
	public synchronized static boolean exists(String place_to_file, String fileName) {
		File file = new File(Config.fileStorageFullPath+place_to_file, fileName);
	    // isFile is false both for missing paths and for directories.
	    return file != null && file.isFile();
	}

}

package com.meldenor.a.v5.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of a background job on the main thread.
 */
public abstract class JobHandler {

	public abstract void handleMessage(Object result);

	/**
	 * Called on the job's thread: hands the result to handleMessage on the main thread.
	 */
	public void deliver(final Object result) {
		// Posting to the main looper makes handleMessage run on the main thread, whichever thread
		// calls deliver.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handleMessage(result);
			}
		});
	}
}

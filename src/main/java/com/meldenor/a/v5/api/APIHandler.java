package com.meldenor.a.v5.api;

import com.meldenor.a.v5.pojo.APIResult;

/**
 * Receives the result of a call to the content server on the main thread.
 */
public abstract class APIHandler extends JobHandler {

	public abstract void handleMessage(APIResult result);

	/**
	 * Passes the job's result to the typed handler; a result that is not an APIResult throws
	 * ClassCastException.
	 */
	@Override
	public final void handleMessage(Object result) {
		handleMessage((APIResult) result);
	}
}

package com.meldenor.a.v5.pojo;

import com.meldenor.a.v5.api.APICall;
import com.meldenor.a.v5.api.APIHandler;

import java.util.concurrent.Callable;

/**
 * Runs a call to the content server in the background and hands its result to the handler.
 */
public class ApiTask implements Callable<APIResult> {

	private final APICall api;
	private final APIHandler handler;

	public ApiTask(APICall api, APIHandler handler) {
		this.api = api;
		this.handler = handler;
	}

	/**
	 * The handler gets every result, failed ones too, on the thread running this task and before
	 * call returns.
	 */
	@Override
	public APIResult call() {
		APIResult result = api.run();
		handler.deliver(result);
		return result;
	}
}

package com.meldenor.a.v5.pojo;

import com.meldenor.a.v5.api.JobHandler;

import java.util.concurrent.Callable;

/**
 * Background work: run() is overridden with the job, and its result goes to the handler.
 */
public class GeneralTask implements Callable<Object> {

	private final JobHandler handler;

	public GeneralTask(JobHandler handler) {
		this.handler = handler;
	}

	/**
	 * Overridden with the job. This default gives null.
	 */
	public Object run() {
		return null;
	}

	/**
	 * A null result is still delivered. A null handler means nothing is delivered.
	 */
	@Override
	public Object call() {
		Object result = run();
		if (handler != null) {
			handler.deliver(result);
		}
		return result;
	}
}

package com.meldenor.a.v5.api;

import android.content.Context;

import java.net.CookieManager;

/**
 * One topic with its details and questions.
 */
public class TP0001 extends APICall {

	/**
	 * Requests apiUrl/TP0001?topic_id= with the topic id, URL-encoded.
	 */
	public TP0001(String apiUrl, String topicId, CookieManager httpContext, Context context) {
		super(apiUrl, "TP0001", "topic_id", topicId, httpContext);
	}
}

package com.meldenor.a.v5.api;

import android.content.Context;

import java.net.CookieManager;

/**
 * The topics whose name or description holds the search text.
 */
public class TP0006 extends APICall {

	/**
	 * Requests apiUrl/TP0006?search_text= with the search text, URL-encoded.
	 */
	public TP0006(String apiUrl, String searchText, CookieManager httpContext, Context context) {
		super(apiUrl, "TP0006", "search_text", searchText, httpContext);
	}
}

/*
 * Builds the TP0004 call, sending the category id as the URL-encoded category_id parameter.
 */
package com.meldenor.a.v5.api;

import android.content.Context;

import java.net.CookieManager;

/**
 * The topics of a category.
 */
public class TP0004 extends APICall {

	public TP0004(String apiUrl, String categoryId, CookieManager httpContext, Context context) {
		super(apiUrl, "TP0004", "category_id", categoryId, httpContext);
	}
}

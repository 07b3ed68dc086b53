/*
 * Builds the request URL once, URL-encoding only the value. run then performs a blocking GET and
 * parses a 200 response body into a JSON tree. When a shared cookie manager is given, it supplies
 * cookies before the request and takes the response's cookies after, so cookies set by one call go
 * out with the next. Because run blocks, it should be called off the main thread.
 */
package com.meldenor.a.v5.api;

import com.meldenor.a.v5.pojo.APIResult;
import com.meldenor.a.v5.utils.JsonUtils;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to the content server: a GET of apiUrl/name?parameter=value, answered with JSON.
 * Any failure gives an unsuccessful APIResult.
 */
public abstract class APICall {

	private final String url;
	private final CookieManager httpContext;

	protected APICall(String apiUrl, String name, String parameter, String value, CookieManager httpContext) {
		String query;
		try {
			// The value is encoded as UTF-8 form data, so a space becomes "+". The name and
			// parameter are used as given.
			query = URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			query = value;
		}
		this.url = apiUrl + "/" + name + "?" + parameter + "=" + query;
		this.httpContext = httpContext;
	}

	public APIResult run() {
		HttpURLConnection conn = null;
		try {
			URI uri = new URI(url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty to read. A timeout lands in the catch and gives an
			// unsuccessful result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (httpContext != null) {
				for (Map.Entry<String, List<String>> header : httpContext.get(uri, new HashMap<String, List<String>>()).entrySet()) {
					for (String value : header.getValue()) conn.addRequestProperty(header.getKey(), value);
				}
			}
			int status = conn.getResponseCode();
			// Cookies are stored for any status, since this runs before the status check.
			if (httpContext != null) httpContext.put(uri, conn.getHeaderFields());
			if (status != HttpURLConnection.HTTP_OK) {
				MeldenorLog.Log("e", "APICall", "run", null, url + " returned " + status);
				return new APIResult(false, null);
			}
			try (InputStream in = conn.getInputStream()) {
				return new APIResult(true, JsonUtils.mapper().readTree(in));
			}
		} catch (Exception e) {
			MeldenorLog.Log("e", "APICall", "run " + url, null, e);
			return new APIResult(false, null);
		} finally {
			// Runs on every path, including after the body has been read.
			if (conn != null) conn.disconnect();
		}
	}
}

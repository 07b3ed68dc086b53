/*
 * Pairs a call's success flag with its JSON body; TopicsLoader checks isSuccess before it reads
 * getJson.
 */
package com.meldenor.a.v5.pojo;

import org.codehaus.jackson.JsonNode;

public class APIResult {

	private final boolean success;
	private final JsonNode json;

	public APIResult(boolean success, JsonNode json) {
		this.success = success;
		this.json = json;
	}

	public boolean isSuccess() {
		return success;
	}

	public JsonNode getJson() {
		return json;
	}
}

package com.meldenor.a.v5.utils;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Null-safe reads of JSON values: a missing or null node gives null, false or -1.
 */
public class JsonUtils {

	/**
	 * Shared by all callers. An ObjectMapper can be used from many threads once it is configured.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	public static ObjectMapper mapper() {
		return mapper;
	}

	public static String toString(JsonNode node) {
		// asText gives the text form of non-text nodes too, so 40 gives "40".
		return (node == null || node.isNull()) ? null : node.asText();
	}

	public static boolean toBoolean(JsonNode node) {
		return node != null && node.asBoolean();
	}

	// -1 is the "not known" value that Question.percent_correct starts with
	public static double toDouble(JsonNode node) {
		return (node == null || node.isNull()) ? -1 : node.asDouble();
	}
}

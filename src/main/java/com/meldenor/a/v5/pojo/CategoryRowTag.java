package com.meldenor.a.v5.pojo;

import org.codehaus.jackson.JsonNode;

/**
 * The tag of a category or topic row: its id, its JSON, and whether it has sub-categories.
 */
public class CategoryRowTag {

	private final boolean hasChildren;
	private final String id;
	private final JsonNode json;

	/**
	 * Set as a row's tag, so that a click can tell whether to open sub-categories or list topics.
	 */
	public CategoryRowTag(boolean hasChildren, String id, JsonNode json) {
		this.hasChildren = hasChildren;
		this.id = id;
		this.json = json;
	}

	public boolean hasChildren() {
		return hasChildren;
	}

	public String getId() {
		return id;
	}

	public JsonNode getJson() {
		return json;
	}
}

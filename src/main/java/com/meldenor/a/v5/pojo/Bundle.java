/*
 * A stored bundle row with a name and one flag, read through getDisplayMeldenorLinkForNextTopic;
 * the id comes from DBModel.
 */
package com.meldenor.a.v5.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Bundle extends DBModel {

	@DatabaseField
	private String name;

	@DatabaseField
	private boolean display_meldenor_link_for_next_topic;

	public boolean getDisplayMeldenorLinkForNextTopic() {
		return display_meldenor_link_for_next_topic;
	}
}

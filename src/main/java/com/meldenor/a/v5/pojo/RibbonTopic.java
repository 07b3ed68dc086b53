/*
 * A stored link row that joins a Ribbon to a Topic and keeps a removing flag for each link.
 */
package com.meldenor.a.v5.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RibbonTopic extends DBModel {

	@DatabaseField(foreign = true)
	private Ribbon ribbon;

	@DatabaseField(foreign = true)
	private Topic topic;

	@DatabaseField
	private boolean removing;
}

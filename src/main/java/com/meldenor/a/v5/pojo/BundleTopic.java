/*
 * A stored link row that joins one Bundle to one Topic by foreign keys.
 */
package com.meldenor.a.v5.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BundleTopic extends DBModel {

	@DatabaseField(foreign = true)
	private Bundle bundle;

	@DatabaseField(foreign = true)
	private Topic topic;
}

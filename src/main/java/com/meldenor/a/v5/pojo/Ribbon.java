/*
 * A stored ribbon row that holds only a name beside its DBModel id.
 */
package com.meldenor.a.v5.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Ribbon extends DBModel {

	@DatabaseField
	private String name;
}

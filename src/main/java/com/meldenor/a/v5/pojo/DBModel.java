package com.meldenor.a.v5.pojo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.sql.SQLException;

/**
 * Base of every stored row: a String id, and the dao that ORMLite hands to rows it loads.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DBModel extends BaseDaoEnabled {

	// A question has not_synced after the user answers it.
	public static final int synced = 0;
	public static final int not_synced = 1;

	@DatabaseField(id = true)
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Inserts or updates by id. The dao must be set first: ORMLite does this for rows it loads,
	// and callers use setDao for new ones.
	public Dao.CreateOrUpdateStatus save() throws SQLException {
		return dao.createOrUpdate(this);
	}

	/**
	 * Saves a change that the user made, after beforeSaveAsUser has stamped it.
	 */
	public Dao.CreateOrUpdateStatus save_as_user() throws SQLException {
		beforeSaveAsUser();
		return save();
	}

	// Subclasses stamp user changes here. Topic sets updated_ts.
	protected void beforeSaveAsUser() throws SQLException {
	}
}

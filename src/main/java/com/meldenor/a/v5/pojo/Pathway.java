/*
 * ORMLite table for a numbered, named pathway that belongs to a Topic. The static getPathways()
 * reads the pathways whose number is above a threshold, in ascending order of number.
 */
package com.meldenor.a.v5.pojo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class Pathway extends DBModel {

  /**
   * Stores the topic's id in this row. foreignAutoRefresh loads the rest of the topic's fields
   * when a pathway is read.
   */
  @DatabaseField(foreign = true, foreignAutoRefresh = true)
  private Topic topic;

  @DatabaseField
  private int number;

  @DatabaseField
  private String name;

  public Topic getTopic() {
    return topic;
  }

  public void setTopic(Topic topic) {
    this.topic = topic;
  }

  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Pathway() {
  }

  public Pathway(String key) {
    setId(key);
  }

  /**
   * Filters strictly greater than minNumber: with numbers 1, 2, 3, 5 and minNumber 2, the result
   * is 3 then 5. It returns null, not an empty list, when the query throws SQLException, so
   * callers must check for null.
   */
  public static List<Pathway> getPathways(DatabaseHelper helper, int minNumber) {

    List<Pathway> ret = null;
    try {
      Dao<Pathway, String> pathwayDao = helper.getPathwayDao();

      QueryBuilder<Pathway, String> queryBuilder = pathwayDao.queryBuilder();

      // Filter
      queryBuilder.where().gt("number", minNumber);
      queryBuilder.orderBy("number", true);

      PreparedQuery<Pathway> preparedQuery = queryBuilder.prepare();

      ret = pathwayDao.query(preparedQuery);

    } catch (SQLException e) {
      MeldenorLog.Log(e);
    }

    return ret;

  }
}

/*
 * ORMLite table for one quiz question in a topic. It holds the question content, its choices as
 * raw JSON text, and the user's answer state with a sync flag and timestamp. The selected choices
 * live in an in-memory list parsed lazily from a stored string, and save() writes that list back.
 * submitAnswer() records an answer and saves through save_as_user, whose hook marks the row not
 * synced and saves the topic too. updateWithJson() merges server JSON field by field and saves
 * only when something changed.
 */
package com.meldenor.a.v5.pojo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.utils.ArrayListUtils;
import com.meldenor.a.v5.utils.JsonUtils;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

@DatabaseTable
public class Question extends DBModel {
	/**
	 * Stays -1 until updateWithJson() assigns the question's position.
	 */
	@DatabaseField
	private int number=-1;
	
	@DatabaseField
	private String text;
	
	@DatabaseField
	private String type;

	@DatabaseField
	private String explanation;

	/**
	 * Raw JSON array text; getChoices() parses it again on every call.
	 */
	@DatabaseField
	private String json_choices;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Topic topic;
	
	@DatabaseField
	private Boolean attempted = false;

	@DatabaseField
	private Boolean starred = false;

  @DatabaseField
	private Boolean correct = false;

  /**
   * Boxed, so it can hold null besides true and false; it starts as null.
   */
  @DatabaseField
  private Boolean like = null;

  /**
   * Starts as synced; beforeSaveAsUser() switches it to not_synced on each user save.
   */
  @DatabaseField
  private int sync_status = DBModel.synced;

  @DatabaseField
  private Date updated_ts = null;

  @DatabaseField
  private String selected_choices;

  /**
   * Not a column. It is a lazily built working copy of selected_choices, and it reaches the
   * database only through save().
   */
  private ArrayList<String> selected_choices_list=null;

  @Override
  public Dao.CreateOrUpdateStatus save() throws SQLException {
    // Serialises the working list back into the column before saving; without this, choices added
    // by addSelectedChoice() would be lost.
    selected_choices = ArrayListUtils.listToString(getSelectedChoices());
    return super.save();
  }

  /**
   * -1 until the server supplies a percentage.
   */
  @DatabaseField
  private double percent_correct= -1;
	
	public Question(){
		
	}
	
  public Question(String key){
    setId(key);
  }
	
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

  public String getExplanation() {
    return explanation;
  }

  public void setExplanation(String explanation) {
    this.explanation = explanation;
  }

	public String getJsonChoices() {
		return json_choices;
	}

	public void setJsonChoices(String json_choices) {
		this.json_choices = json_choices;
	}

	public Boolean getAttempted() {
		return attempted;
	}

	public void setAttempted(Boolean attempted) {
		this.attempted = attempted;
	}

	public Boolean getStarred() {
		return starred;
	}

	public void setStarred(Boolean starred) {
		this.starred = starred;
	}

  public Boolean getCorrect() {
    return correct;
  }

  public Boolean getLike() {
    return like;
  }

  public void setLike(Boolean like) {
    this.like = like;
  }

  public int getSyncStatus() {
    return sync_status;
  }

  public void setSyncStatus(int sync_status) {
    this.sync_status = sync_status;
  }

  public Date getUpdatedTs() {
    return updated_ts;
  }

  public void setUpdatedTs(Date updated_ts) {
    this.updated_ts = updated_ts;
  }

  public void setCorrect(Boolean correct) {
    this.correct = correct;
  }

  /**
   * Parses the stored string only on first use. Later calls return the same list instance, so a
   * caller's changes to it are written on the next save().
   */
  public ArrayList<String> getSelectedChoices() {
    if (selected_choices_list==null)
      selected_choices_list = ArrayListUtils.stringToList(selected_choices);
    return selected_choices_list;
  }

  /**
   * Null choices are ignored and duplicates are skipped, keeping the order of first addition.
   * Example: with ["a"], adding "a" changes nothing, and adding "b" gives ["a","b"].
   */
  public void addSelectedChoice(String choice){
    if (choice==null) return;
    if (selected_choices_list==null)
      selected_choices_list = ArrayListUtils.stringToList(selected_choices);
    boolean exists=false;
    if (selected_choices_list.size()==0)
      selected_choices_list.add(choice);
    else{
      for (String c : selected_choices_list){
        if (c.equals(choice)){
          exists = true;
          break;
        }
      }
      if (!exists)
        selected_choices_list.add(choice);
    }

  }

  public double getPercentCorrect() {
    return percent_correct;
  }

  public void setPercentCorrect(double percent_correct) {
    this.percent_correct = percent_correct;
  }

	/**
	 * Builds a fresh list of Choice objects from the stored JSON, each pointing back to this
	 * question. It returns an empty list if parsing throws IOException.
	 */
	public ArrayList<Choice> getChoices(){

		ArrayList<Choice> ret;
		
		JsonNode json;
		try {
			json = JsonUtils.mapper().readValue(getJsonChoices(), JsonNode.class);
		} catch (IOException e) {
			MeldenorLog.Log(e);
			ret = new ArrayList<Choice>();
			return ret;
		}
		
		ret = new ArrayList<Choice>();
		Choice c;
		// Iterates the elements of the JSON array, one per choice.
		Iterator<JsonNode> choices = json.getElements();
		while (choices.hasNext()){
			JsonNode choice = choices.next();
			c = new Choice();
			c.setQuestion(this);

			c.setKey((JsonUtils.toString(choice.get("id"))));
			c.setText((JsonUtils.toString(choice.get("text"))));
			c.setImage((JsonUtils.toString(choice.get("image"))));
			c.setCorrect(JsonUtils.toBoolean(choice.get("correct")));
      c.setPercentInQuestion(JsonUtils.toDouble(choice.get("percent_in_question")));
			ret.add(c);
			
		}
			
		// When the topic's shuffle setting is on, each call returns a new random order.
		if (getTopic().getShuffleAnswers())
			Collections.shuffle(ret);
		
		return ret;
	}
	
	/**
	 * Parses the choices again just to count them; shuffling does not change the count.
	 */
	public int getNumberOfCorrectChoices(){
		int result = 0;
		
		ArrayList<Choice> choices = getChoices();	
		if (choices!=null)
		for (Choice c : choices)
			if (c.getCorrect())
				result++;
		
		return result;
	}

  /**
   * correct reflects only the latest choice, while selected choices build up. Example: submitting
   * wrong "b" and then right "a" leaves correct true and selected ["b","a"].
   */
  public void submitAnswer(Choice choice) throws SQLException{

    // first update local
    setAttempted(true);
    setCorrect(choice.getCorrect());
    addSelectedChoice(choice.getKey());

    save_as_user();
  }

  /**
   * Before each user save, marks the question not synced, stamps the current time, and user-saves
   * the owning topic as well.
   */
  @Override
  protected void beforeSaveAsUser() throws SQLException {
    sync_status = not_synced;
    updated_ts = new Date();

    topic.save_as_user();

  }

  /**
   * Returns null both when no row has this key and when the query throws SQLException.
   */
  public static Question getByKey(DatabaseHelper helper, String key){
    Question ret;

    try {
      Dao<Question, String> questionDao = helper.getQuestionDao();
      //get by id
      ret = questionDao.queryForId(key);
    } catch (SQLException e) {
      MeldenorLog.Log(e);
      ret=null;
    }

    return ret;

  }


  /**
   * Returns the stored question, or a new one carrying only its id and DAO. The new one is written
   * now only if saveToDBNow is true, and saveToDBNow must be non-null because it is unboxed.
   * Returns null on SQLException.
   */
  public static Question getOrCreateByKey(DatabaseHelper helper, String key,Boolean saveToDBNow) {
    Question q;
    try {
        q= getByKey(helper,key);
        if (q==null){
          Dao<Question, String> questionDao = helper.getQuestionDao();
          q = new Question(key);
          // Gives the unsaved object its DAO so that a later save() can write it.
          q.setDao(questionDao);
          if (saveToDBNow) q.save();
        }
    } catch (SQLException e) {
      MeldenorLog.Log(e);
      q=null;
    }

    return q;
  }

  /**
   * Null-safe difference test: two nulls count as unchanged, one null as changed, otherwise
   * equals() decides. Example: ("x", null) gives true.
   */
  public static boolean ischanged(String s1,String s2){
    if (s1==null && s2==null) return false;
    else if (s1==null && s2!=null || s1!=null && s2==null ) return true;
    else return  (!s1.equals(s2));
  }

  /**
   * Compares each server field with the local value and sets updated on any change; the user's
   * answer state is not touched. An existing topic is never replaced. With forceSaveIfUpdated
   * false, changes stay in memory for the caller to save.
   */
  public void updateWithJson(JsonNode json,Topic topic,int number,boolean forceSaveIfUpdated) throws SQLException {

    boolean updated =false;

    if (this.topic==null) {
      updated=true;
      setTopic(topic);
    }

    if (this.number!=number) {
      updated=true;
      this.number=number;
    }

    if (ischanged(getType(),JsonUtils.toString(json.get("type")))) {
      updated=true;
      setType(JsonUtils.toString(json.get("type")));
    }

    if (ischanged(getText(),JsonUtils.toString(json.get("text")))) {
      updated=true;
      setText(JsonUtils.toString(json.get("text")));
    }
		// Reads the text inside the nested "explanation" object. A missing object yields null,
		// which clears any stored explanation.
		String explanation=null;
		//TODO should this not include more than just text?
		if (json.get("explanation")!=null) {
			explanation = JsonUtils.toString(json.get("explanation").get("text"));
		}
    if (ischanged(getExplanation(),explanation)) {
      updated=true;
      setExplanation(explanation);
    }

    // Compares the doubles exactly, so any difference in the server value counts as a change.
    if (getPercentCorrect()!=JsonUtils.toDouble(json.get("percent_correct"))) {
      updated=true;
      setPercentCorrect(JsonUtils.toDouble(json.get("percent_correct")));
    }

    // The "choices" key must be present, because its node is serialised with toString() and
    // compared as text.
    if (ischanged(getJsonChoices(),json.get("choices").toString())) {
      updated=true;
      setJsonChoices(json.get("choices").toString());
    }

    if (updated && forceSaveIfUpdated)
      save();


  }
}

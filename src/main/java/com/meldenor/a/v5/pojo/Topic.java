/*
 * Stores one topic row: details copied from the server's JSON by updateWithJson, load flags set by
 * setLoaded, and the user's time, trophies and liking. TopicsLoader calls updateWithJson, stores
 * the questions, then calls setLoaded and save; after that isPriorityReady depends on whether the
 * files loaded. The counts, pathway and next topics query other tables through the DatabaseHelper
 * passed in, and these lookups log database errors and return 0, null or the list gathered so far.
 * save_as_user stamps updated_ts through beforeSaveAsUser before saving.
 */
package com.meldenor.a.v5.pojo;

import android.content.Context;
import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.meldenor.a.v5.cacheutils.Cache;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.v5.utils.JsonUtils;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * A topic of questions: its details from the server, how far it is loaded, and the user's
 * progress on it.
 */
@DatabaseTable
public class Topic extends DBModel {

	@DatabaseField
	private String name;

	@DatabaseField
	private String desc;

	@DatabaseField
	private String author_link;

	@DatabaseField
	private String author_message;

	@DatabaseField
	private String url_icon;

	// the ids of the topics that the server suggests next, as a JSON array
	@DatabaseField
	private String next_topics;

	@DatabaseField
	private boolean shuffle_answers;

	@DatabaseField
	private int number_of_questions;

	@DatabaseField
	private int number_of_questions_loaded;

	@DatabaseField
	private boolean json_loaded;

	@DatabaseField
	private boolean files_loaded;

	@DatabaseField
	private boolean summary_ready;

	@DatabaseField
	private Date updated_ts;

	@DatabaseField
	private int total_seconds_played;

	@DatabaseField
	private boolean silver_trophy;

	@DatabaseField
	private boolean gold_trophy;

	/**
	 * Boxed, so the column can hold null as well as true and false.
	 */
	@DatabaseField
	private Boolean user_liked_topic;

	/**
	 * ORMLite builds loaded rows through this no-argument constructor.
	 */
	public Topic() {
	}

	public Topic(String key) {
		setId(key);
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getAuthorLink() {
		return author_link;
	}

	public String getAuthorMessage() {
		return author_message;
	}

	public String getUrlIcon() {
		return url_icon;
	}

	public boolean getShuffleAnswers() {
		return shuffle_answers;
	}

	public int getNumberOfQuestions() {
		return number_of_questions;
	}

	/**
	 * Time taken is kept in total_seconds_played, in seconds.
	 */
	public int getTimeTaken() {
		return total_seconds_played;
	}

	public void setTimeTaken(int seconds) {
		total_seconds_played = seconds;
	}

	public boolean getSilver_trophy() {
		return silver_trophy;
	}

	public void setSilver_trophy(boolean silver_trophy) {
		this.silver_trophy = silver_trophy;
	}

	public boolean getGold_trophy() {
		return gold_trophy;
	}

	public void setGold_trophy(boolean gold_trophy) {
		this.gold_trophy = gold_trophy;
	}

	public Boolean getUser_liked_topic() {
		return user_liked_topic;
	}

	public void setUser_liked_topic(Boolean user_liked_topic) {
		this.user_liked_topic = user_liked_topic;
	}

	/**
	 * Ready to be played: its details and questions are stored and its files fetched.
	 */
	public boolean isPriorityReady() {
		// Only the two load flags count here; summary_ready and the loaded-question count play no
		// part.
		return json_loaded && files_loaded;
	}

	/**
	 * Copies the server's details of the topic; questions are stored by the caller.
	 */
	public void updateWithJson(JsonNode json) {
		// Each string field becomes null when its key is missing or holds JSON null, as
		// JsonUtils.toString returns.
		name = JsonUtils.toString(json.get(Constants.name));
		desc = JsonUtils.toString(json.get(Constants.desc));
		author_link = JsonUtils.toString(json.get(Constants.author_link));
		author_message = JsonUtils.toString(json.get("author_message"));
		url_icon = JsonUtils.toString(json.get(Constants.url_icon));
		// A missing key gives false.
		shuffle_answers = JsonUtils.toBoolean(json.get("shuffle_answers"));
		JsonNode next = json.get(Constants.next_topics);
		// The array is stored as its JSON text, such as ["a","b"], and getNextTopics parses it
		// back; a missing key stores null, which getNextTopics treats as no next topics.
		next_topics = next == null ? null : next.toString();
		JsonNode questions = json.get(Constants.questions);
		// For example, a questions array of 12 items gives 12; a missing key gives 0.
		number_of_questions = questions == null ? 0 : questions.size();
	}

	/**
	 * Marks the JSON as loaded and the summary as ready whatever filesLoaded is. It does not save,
	 * so the caller must save afterwards, as TopicsLoader does.
	 */
	public void setLoaded(int questionsLoaded, boolean filesLoaded) {
		number_of_questions_loaded = questionsLoaded;
		json_loaded = true;
		files_loaded = filesLoaded;
		summary_ready = true;
	}

	@Override
	protected void beforeSaveAsUser() throws SQLException {
		// Only user saves move updated_ts; a plain save() leaves it as it is.
		updated_ts = new Date();
	}

	public int getNumberOfcorrect(DatabaseHelper helper) {
		return countAttempted(helper, true);
	}

	public int getNumberOfAnswered(DatabaseHelper helper) {
		return countAttempted(helper, false);
	}

	/**
	 * Counts the topic's attempted questions, narrowed to the correct ones when correctOnly is
	 * set. DataLayerTest answers q1 right and q2 wrong, which gives 1 correct and 2 answered.
	 */
	private int countAttempted(DatabaseHelper helper, boolean correctOnly) {
		try {
			Dao<Question, String> questionDao = helper.getQuestionDao();
			QueryBuilder<Question, String> query = questionDao.queryBuilder();
			// SelectArg binds the id as a query argument instead of pasting it into the SQL text.
			Where<Question, String> where = query.where().eq("topic_id", new SelectArg(getId())).and().eq("attempted", true);
			if (correctOnly) {
				where.and().eq("correct", true);
			}
			// setCountOf turns the select into a count query; the long result is cast to int.
			return (int) questionDao.countOf(query.setCountOf(true).prepare());
		} catch (SQLException e) {
			MeldenorLog.Log(e);
			return 0;
		}
	}

	/**
	 * The pathway that holds this topic, or null.
	 */
	public Pathway getPathway(DatabaseHelper helper) {
		try {
			// queryForFirst gives the first matching pathway, or null when none holds this topic;
			// DataLayerTest checks both cases.
			return helper.getPathwayDao().queryBuilder().where().eq("topic_id", new SelectArg(getId())).queryForFirst();
		} catch (SQLException e) {
			MeldenorLog.Log(e);
			return null;
		}
	}

	/**
	 * The stored topics named by the server's next_topics.
	 */
	public ArrayList<Topic> getNextTopics(DatabaseHelper helper) {
		ArrayList<Topic> result = new ArrayList<Topic>();
		if (next_topics != null) {
			try {
				// getElements walks the array items, and each item's text is looked up as a topic
				// id in turn.
				Iterator<JsonNode> ids = JsonUtils.mapper().readTree(next_topics).getElements();
				while (ids.hasNext()) {
					Topic t = getById(helper, ids.next().asText());
					// Ids with no stored topic are skipped, so the list can be shorter than
					// next_topics.
					if (t != null) {
						result.add(t);
					}
				}
			} catch (Exception e) {
				// Any failure is logged, and the topics gathered before it are returned.
				MeldenorLog.Log(e);
			}
		}
		return result;
	}

	public Bitmap getIcon(Context context) {
		// Without an icon URL there is no file name to look up, so null is returned at once.
		if (url_icon == null) {
			return null;
		}
		// Looks in the topic's folder for the file name taken from the URL, which is where
		// TopicsLoader's CacheFileTask writes the icon.
		return Cache.getBitmapFromSDCard(context, getFileStorageDirForTopic(getId()), Cache.getFilenameFromUrlString(url_icon));
	}

	/**
	 * The topic's folder under Config.fileStorageFullPath, with its leading separator.
	 */
	public static String getFileStorageDirForTopic(String topicId) {
		// For topic id romans this gives /topics/romans, and CacheFileTask puts
		// Config.fileStorageFullPath in front of it.
		return "/topics/" + topicId;
	}

	public static Topic getById(DatabaseHelper helper, String id) {
		try {
			return helper.getTopicDao().queryForId(id);
		} catch (SQLException e) {
			MeldenorLog.Log(e);
			return null;
		}
	}

	/**
	 * Returns the stored topic, or a new one with its dao attached, saved now when saveToDBNow is
	 * set; null on database errors.
	 */
	public static Topic getOrCreateById(DatabaseHelper helper, String id, boolean saveToDBNow) {
		// getById already turns a lookup error into null, so a failing database also takes the
		// create path below.
		Topic t = getById(helper, id);
		try {
			if (t == null) {
				t = new Topic(id);
				// save() goes through the dao, and a newly built object has none until it is
				// attached here.
				t.setDao(helper.getTopicDao());
				// Without saveToDBNow the topic exists only in memory until the caller saves it.
				if (saveToDBNow) t.save();
			}
		} catch (SQLException e) {
			MeldenorLog.Log(e);
			t = null;
		}
		return t;
	}
}

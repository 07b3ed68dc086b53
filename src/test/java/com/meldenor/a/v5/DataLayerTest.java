package com.meldenor.a.v5;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Choice;
import com.meldenor.a.v5.pojo.Pathway;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.utils.DrawableUtils;
import com.meldenor.a.v5.utils.JsonUtils;
import com.meldenor.a.viewer.R;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private DatabaseHelper helper() {
		// Goes through the running application, so the tests use the same helper as the app.
		return ((MyApp) RuntimeEnvironment.getApplication()).getHelper();
	}

	private static List<String> names(SQLiteDatabase db, String type) {
		List<String> result = new ArrayList<String>();
		Cursor c = db.rawQuery("select name from sqlite_master where type = ?", new String[] { type });
		while (c.moveToNext()) result.add(c.getString(0));
		c.close();
		return result;
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> result = new ArrayList<String>();
		Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
		while (c.moveToNext()) result.add(c.getString(c.getColumnIndex("name")));
		c.close();
		return result;
	}

	@Test
	public void newDatabaseHasAllTablesAndIndexesAndRecreatesThem() {
		SQLiteDatabase db = helper().getWritableDatabase();
		List<String> tables = names(db, "table");
		for (String t : new String[] { "topic", "ribbon", "ribbontopic", "question", "pathway", "bundle", "bundletopic" }) {
			assertTrue(t, tables.contains(t));
		}
		assertTrue(names(db, "index").contains("question_topic_id_attempted_correct"));
		assertTrue(columns(db, "ribbontopic").contains("removing"));

		// The stored t1 row shows that recreateTables drops the data, not just rebuilds empty
		// tables.
		Topic.getOrCreateById(helper(), "t1", true);
		helper().recreateTables();
		assertNull(Topic.getById(helper(), "t1"));
		assertTrue(names(db, "table").contains("bundletopic"));
	}

	@Test
	public void upgradeFromVersion5AddsLaterColumns() {
		DatabaseHelper helper = helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Swaps in a bare topic table and marks the file as version 5. The later columns and
		// version 7 after reopening show that each upgrade step ran.
		db.execSQL("drop table topic");
		db.execSQL("create table topic (id varchar primary key, name varchar)");
		db.setVersion(5);
		// Closing and reopening makes the helper open the file again and compare its version,
		// which runs the upgrade.
		helper.close();
		db = helper.getWritableDatabase();
		List<String> cols = columns(db, "topic");
		assertTrue(cols.containsAll(java.util.Arrays.asList("total_seconds_played", "silver_trophy", "gold_trophy", "user_liked_topic")));
		assertEquals(7, db.getVersion());
	}

	@Test
	public void answeredQuestionIsStoredAndCounted() throws Exception {
		DatabaseHelper helper = helper();
		Topic topic = Topic.getOrCreateById(helper, "t1", true);
		// One question JSON with two choices, c2 correct, is stored under both q1 and q2, so both
		// share the same choices.
		JsonNode json = JsonUtils.mapper().readTree("{\"id\":\"q1\",\"type\":\"single\",\"text\":\"2+2?\","
				+ "\"explanation\":{\"text\":\"four\"},\"percent_correct\":40,\"choices\":["
				+ "{\"id\":\"c1\",\"text\":\"3\",\"correct\":false},{\"id\":\"c2\",\"text\":\"4\",\"correct\":true}]}");
		Question q = Question.getOrCreateByKey(helper, "q1", false);
		q.updateWithJson(json, topic, 1, true);
		Question q2 = Question.getOrCreateByKey(helper, "q2", false);
		q2.updateWithJson(json, topic, 2, true);

		Question stored = Question.getByKey(helper, "q1");
		assertEquals("four", stored.getExplanation());
		// The choices are told apart by getCorrect, so the loop leaves right as c2 and wrong as
		// c1.
		Choice right = null, wrong = null;
		for (Choice c : stored.getChoices()) {
			if (c.getCorrect()) right = c; else wrong = c;
		}
		stored.submitAnswer(right);
		Question.getByKey(helper, "q2").submitAnswer(wrong);

		stored = Question.getByKey(helper, "q1");
		assertTrue(stored.getAttempted());
		assertTrue(stored.getCorrect());
		assertTrue(stored.getSelectedChoices().contains("c2"));
		// Storing the server's JSON again must keep the user's selected choice.
		Question.getByKey(helper, "q1").updateWithJson(json, topic, 3, true);
		assertTrue(Question.getByKey(helper, "q1").getSelectedChoices().contains("c2"));
		// stored was reloaded after submitAnswer, so it carries the not_synced status that the
		// answer left.
		assertEquals(Question.not_synced, stored.getSyncStatus());
		assertFalse(Question.getByKey(helper, "q2").getCorrect());
		// q1 answered right and q2 answered wrong give 1 correct out of 2 answered.
		assertEquals(1, topic.getNumberOfcorrect(helper));
		assertEquals(2, topic.getNumberOfAnswered(helper));
	}

	@Test
	public void pathwaysAboveANumberInOrderAndTopicFindsItsPathway() throws Exception {
		DatabaseHelper helper = helper();
		// Saved out of order, as 3, 1, 2, so the checks below show that getPathways sorts by
		// number.
		for (int n : new int[] { 3, 1, 2 }) {
			Pathway p = new Pathway("p" + n);
			p.setDao(helper.getPathwayDao());
			p.setNumber(n);
			p.setTopic(Topic.getOrCreateById(helper, "t" + n, true));
			p.save();
		}
		// Asking above 1 leaves pathways 2 and 3, in that order.
		List<Pathway> above = Pathway.getPathways(helper, 1);
		assertEquals(2, above.size());
		assertEquals(2, above.get(0).getNumber());
		assertEquals(3, above.get(1).getNumber());
		assertEquals("p2", Topic.getById(helper, "t2").getPathway(helper).getId());
		// t9 has no pathway, so getPathway gives null.
		assertNull(Topic.getOrCreateById(helper, "t9", true).getPathway(helper));
	}

	@Test
	public void ratingImageToNearestHalfStar() {
		// 1.1 doubles to 2.2 and rounds to 2, index 0, star10; 3.4 gives 6.8, which rounds to 7,
		// index 5, star35; 5 gives 10, index 8, star50.
		assertEquals(R.drawable.star10, DrawableUtils.getRatingBackgroundResource(1.1));
		assertEquals(R.drawable.star35, DrawableUtils.getRatingBackgroundResource(3.4));
		assertEquals(R.drawable.star50, DrawableUtils.getRatingBackgroundResource(5));
		// 0.5 doubles to 1, below the lowest 2, so the result is -1.
		assertTrue(DrawableUtils.getRatingBackgroundResource(0.5) < 0);
	}
}

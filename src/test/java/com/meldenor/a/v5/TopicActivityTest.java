/*
 * Drives TopicActivity through play, a question with several correct choices, the question modes,
 * the explanation preference and the review layout. Before each test the local ContentServer is
 * started and TopicsLoader stores the forces topic and its questions. The static helpers start the
 * screen from an intent, read its question text and choice rows by view id, and answer through the
 * Choice each row carries as its tag. Answers stored earlier in a test decide what later modes
 * show.
 */
package com.meldenor.a.v5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldenor.a.v5.activities.MainActivity;
import com.meldenor.a.v5.activities.TopicActivity;
import com.meldenor.a.v5.pojo.Choice;
import com.meldenor.a.v5.pojo.Config;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.pojo.TopicsLoader;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.viewer.R;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

	private MyApp app;

	@Before
	public void loadTopic() throws Exception {
		app = (MyApp) RuntimeEnvironment.getApplication();
		ContentServer.start(new URL(Config.apiUrl).getPort());
		ArrayList<Topic> topics = new ArrayList<Topic>();
		topics.add(Topic.getOrCreateById(app.getHelper(), "forces", true));
		// Loading must finish before any screen starts, since the activity reads the topic and
		// questions from the database.
		new TopicsLoader(topics, app.httpContext, app, app.getHelper()).run();
	}

	/** Starts the topic screen as showTopicActivity does. */
	static TopicActivity start(String topicId, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra(Constants.topic_id, topicId).putExtra(Constants.mode, mode);
		return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
	}

	static String questionText(TopicActivity screen) {
		return ((TextView) screen.findViewById(R.id.TextView01)).getText().toString();
	}

	static List<View> choiceRows(TopicActivity screen) {
		List<View> rows = new ArrayList<View>();
		ViewGroup table = (ViewGroup) screen.findViewById(R.id.choicesTableLayout);
		for (int i = 0; i < table.getChildCount(); i++) rows.add(table.getChildAt(i));
		return rows;
	}

	/** Answers the question on screen, rightly or wrongly, and goes on. */
	static void answer(TopicActivity screen, boolean rightly) {
		for (View row : choiceRows(screen)) {
			// With rightly true every enabled correct row is clicked, so a question with two
			// correct choices, such as forces-2, gets both; with false only the first wrong row is
			// clicked.
			if (((Choice) row.getTag()).getCorrect() == rightly && row.isEnabled()) {
				row.performClick();
				if (!rightly) break;
			}
		}
		// The next button must be visible, meaning the answer ended the question, before it is
		// clicked.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.topicBottomNextActionButton).getVisibility());
		screen.findViewById(R.id.topicBottomNextActionButton).performClick();
	}

	@Test
	public void playingEveryQuestionStoresAnswersAndReturnsToTheLander() {
		TopicActivity screen = start("forces", Constants.startFirstQuestionMode);
		assertEquals("What is the unit of force?", questionText(screen));
		answer(screen, true);
		assertEquals("Which of these are forces?", questionText(screen));
		// Moves Robolectric's clock on 30 seconds mid-topic, which the getTimeTaken check below
		// depends on.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		answer(screen, true);
		// Two right answers and one wrong answer give the 3 answered and 2 correct checked below;
		// the last answer ends the topic.
		answer(screen, false);

		// Finishing the last question starts MainActivity with topicCompleted and the topic id,
		// and with both clear-top and single-top flags.
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra(Constants.topicCompleted, false));
		assertEquals("forces", back.getStringExtra(Constants.topic_id));
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		assertTrue(screen.isFinishing());

		Topic topic = Topic.getById(app.getHelper(), "forces");
		assertEquals(3, topic.getNumberOfAnswered(app.getHelper()));
		assertEquals(2, topic.getNumberOfcorrect(app.getHelper()));
		assertTrue(topic.getTimeTaken() >= 30);
		assertEquals("Forces", topic.getPathway(app.getHelper()).getName());
		assertEquals(1, topic.getPathway(app.getHelper()).getNumber());
	}

	@Test
	public void multipleChoiceQuestionTakesEachCorrectPickAndEndsAtAWrongOne() {
		TopicActivity screen = start("forces", Constants.startFirstQuestionMode);
		answer(screen, true);
		List<View> rows = choiceRows(screen);
		// One pick leaves the next button hidden, so the player may keep choosing; the second pick
		// ends the question.
		rows.get(0).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.topicBottomNextActionButton).getVisibility());
		rows.get(2).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.topicBottomNextActionButton).getVisibility());
		Question q = Question.getByKey(app.getHelper(), "forces-2");
		assertFalse(q.getCorrect());
		assertTrue(q.getSelectedChoices().contains("forces-2-a") && q.getSelectedChoices().contains("forces-2-c"));
	}

	@Test
	public void modesPickIncorrectUnattemptedAndStarredQuestions() {
		TopicActivity screen = start("forces", Constants.startFirstQuestionMode);
		answer(screen, false);
		screen.findViewById(R.id.questionStarImage).performClick();
		assertTrue(Question.getByKey(app.getHelper(), "forces-2").getStarred());
		screen.findViewById(R.id.questionCloseButton).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The first question was answered wrongly, so incorrect mode opens on it; answering it
		// right completes the topic, as it was the only wrong one.
		assertEquals("What is the unit of force?", questionText(screen = start("forces", Constants.incorrectQuestionMode)));
		answer(screen, true);
		assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra(Constants.topicCompleted, false));
		// Next mode opens on question 2, the first one not yet answered.
		assertEquals("Which of these are forces?", questionText(start("forces", Constants.nextQuestionsMode)));
		screen = start("forces", Constants.starredQuestionMode);
		assertEquals("Which of these are forces?", questionText(screen));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// With no wrong question left, incorrect mode finishes at once.
		assertTrue(start("forces", Constants.incorrectQuestionMode).isFinishing());
	}

	@Test
	public void explanationShowsAsThePreferenceSays() {
		// Each case is a preference value, then 1 or 0 for whether an explanation shows after a
		// right and after a wrong answer; 0 leaves the preference unset, so the default must act
		// like always.
		int[][] cases = { { 0, 1, 1 }, { Constants.explanationsShowAlways, 1, 1 }, { Constants.explanationsShowNever, 0, 0 }, { Constants.explanationsShowIfIncorrect, 0, 1 } };
		for (int[] c : cases) {
			// commit writes synchronously, so the screen started next reads the new value.
			if (c[0] != 0) PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constants.explanationsPreference, c[0]).commit();
			for (boolean rightly : new boolean[] { true, false }) {
				TopicActivity screen = start("forces", Constants.startFirstQuestionMode);
				for (View row : choiceRows(screen)) {
					if (((Choice) row.getTag()).getCorrect() == rightly) { row.performClick(); break; }
				}
				View explanation = screen.findViewById(R.id.explanationDividerText);
				// The explanation view is absent when hidden; for explanationsShowIfIncorrect a
				// right answer expects c[1]=0, no view, and a wrong one c[2]=1, a view.
				assertEquals("preference " + c[0] + " answered " + rightly, rightly ? c[1] == 1 : c[2] == 1, explanation != null);
				if (explanation != null) assertEquals("Force is measured in newtons.", ((TextView) explanation).getText().toString());
			}
		}
	}

	@Test
	public void explanationsModeListsAnsweredQuestions() {
		TopicActivity screen = start("forces", Constants.startFirstQuestionMode);
		answer(screen, false);
		answer(screen, true);
		// The explanation extra with the review layout value opens the list of answered questions
		// instead of a question.
		Intent intent = new Intent(app, TopicActivity.class).putExtra(Constants.topic_id, "forces").putExtra(Constants.explanation, Constants.explanationLayoutModeReview);
		screen = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		ViewGroup body = (ViewGroup) screen.findViewById(R.id.questionBodyLinearLayout);
		// Two answered questions give four children; child 1 holds the first question's chosen and
		// correct answers and child 3 the second question's explanation.
		assertEquals(4, body.getChildCount());
		assertEquals("Answered: Joule", ((TextView) body.getChildAt(1).findViewById(R.id.explanationPopularChoiceText)).getText().toString());
		assertEquals("Correct answer: Newton", ((TextView) body.getChildAt(1).findViewById(R.id.explanationCorrectChoiceText)).getText().toString());
		assertEquals("Friction and gravity are forces; speed is not.", ((TextView) body.getChildAt(3).findViewById(R.id.explanationDividerText)).getText().toString());
	}
}

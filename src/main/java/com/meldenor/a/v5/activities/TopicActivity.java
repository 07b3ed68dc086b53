/*
 * Loads the topic named in the intent and picks its questions from the database by the requested
 * mode. It then either steps through them one at a time, or lists each answered question followed
 * by its explanation. Each tapped choice is recorded through the question. The star toggles and
 * saves per question. When play ends, the elapsed seconds are added to the topic's stored play
 * time. The screen finishes at once if the topic is missing or no questions match. Finishing the
 * last question returns to the app's launch screen with the topic marked completed.
 */
package com.meldenor.a.v5.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Choice;
import com.meldenor.a.v5.pojo.Pathway;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.v5.utils.MeldenorLog;
import com.meldenor.a.viewer.R;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * The topic screen: plays the topic's questions in the mode it was started with, or lists the
 * answered questions with their explanations when started by showTopicExplanations.
 */
public class TopicActivity extends MeldenorV5Activity {

	private DatabaseHelper helper;
	private Topic topic;
	private List<Question> questions;
	/**
	 * Zero-based position in questions of the question on show.
	 */
	private int index;
	private Question question;
	/**
	 * Taps left before the current question closes; always at least one.
	 */
	private int picksLeft;
	/**
	 * Elapsed-realtime start of this play. It is used for play time and is not affected by changes
	 * to the wall clock.
	 */
	private long startedAt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity);
		helper = myapp().getHelper();
		Intent intent = getIntent();
		topic = Topic.getById(helper, intent.getStringExtra(Constants.topic_id));
		// Only the presence of the explanation extra is checked, not its value.
		boolean explanations = intent.hasExtra(Constants.explanation);
		// Without a mode extra, the screen plays the next unattempted questions.
		int mode = intent.getIntExtra(Constants.mode, Constants.nextQuestionsMode);
		try {
			// A null topic or a query error leaves questions null, which finishes the screen
			// below.
			questions = topic == null ? null : (explanations ? query(true, null, null) : questionsFor(mode));
		} catch (SQLException e) {
			MeldenorLog.Log("e", getLocalClassName(), "onCreate", this, e);
		}
		// An empty result also finishes the screen, for example starred mode on a topic with no
		// starred questions.
		if (questions == null || questions.isEmpty()) {
			finish();
		} else if (explanations) {
			showExplanations();
		} else {
			// Runs only when playing, so browsing explanations neither creates a pathway nor
			// counts play time.
			makeSurePathway();
			startedAt = SystemClock.elapsedRealtime();
			showQuestion(0);
		}
	}

	/**
	 * Incorrect mode gives attempted questions that are wrong. Starred mode gives any starred
	 * question. Next mode gives unattempted questions, and falls back to the whole topic once all
	 * have been attempted. Any other mode plays the whole topic.
	 */
	private List<Question> questionsFor(int mode) throws SQLException {
		if (mode == Constants.incorrectQuestionMode) {
			return query(true, false, null);
		} else if (mode == Constants.starredQuestionMode) {
			return query(null, null, true);
		} else if (mode == Constants.nextQuestionsMode) {
			List<Question> left = query(false, null, null);
			return left.isEmpty() ? query(null, null, null) : left;
		}
		return query(null, null, null);
	}

	/**
	 * The topic's questions in number order; a null filter is not applied.
	 */
	private List<Question> query(Boolean attempted, Boolean correct, Boolean starred) throws SQLException {
		QueryBuilder<Question, String> query = helper.getQuestionDao().queryBuilder();
		// SelectArg binds each value as a query parameter instead of putting it into the SQL text.
		Where<Question, String> where = query.where().eq("topic_id", new SelectArg(topic.getId()));
		if (attempted != null) where.and().eq("attempted", new SelectArg(attempted));
		if (correct != null) where.and().eq("correct", new SelectArg(correct));
		if (starred != null) where.and().eq("starred", new SelectArg(starred));
		return query.orderBy("number", true).query();
	}

	/**
	 * A topic played for the first time gets a pathway, numbered after the last one.
	 */
	private void makeSurePathway() {
		// getPathway is checked first so that replaying a topic does not add a second pathway.
		if (topic.getPathway(helper) == null) {
			try {
				// Sorted descending, so the first row is the pathway with the highest number.
				Pathway last = helper.getPathwayDao().queryBuilder().orderBy("number", false).queryForFirst();
				Pathway pathway = new Pathway(UUID.randomUUID().toString());
				pathway.setDao(helper.getPathwayDao());
				// Example: if the highest pathway number is 4, the new pathway gets 5; the very
				// first one gets 1.
				pathway.setNumber(last == null ? 1 : last.getNumber() + 1);
				pathway.setName(topic.getName());
				pathway.setTopic(topic);
				pathway.save();
			} catch (SQLException e) {
				MeldenorLog.Log("e", getLocalClassName(), "makeSurePathway", this, e);
			}
		}
	}

	/**
	 * Looked up on each call, so it only works after setContentView.
	 */
	private LinearLayout body() {
		return (LinearLayout) findViewById(R.id.questionBodyLinearLayout);
	}

	private void showQuestion(int position) {
		index = position;
		question = questions.get(index);
		// A question that reports zero correct choices still takes one pick, so any tap closes it.
		picksLeft = Math.max(1, question.getNumberOfCorrectChoices());
		((TextView) findViewById(R.id.titleBarText)).setText(topic.getName() + "  " + (index + 1) + " " + getString(R.string.of) + " " + questions.size());
		showStar();
		findViewById(R.id.topicBottomNextActionButton).setVisibility(View.GONE);
		// Clears the previous question, including any explanation that was added after it.
		body().removeAllViews();
		View layout = inflater.inflate(R.layout.template_question_layout, body(), false);
		((TextView) layout.findViewById(R.id.TextView01)).setText(question.getText());
		TableLayout choices = (TableLayout) layout.findViewById(R.id.choicesTableLayout);
		for (Choice choice : question.getChoices()) {
			View row = inflater.inflate(R.layout.template_choice_row, choices, false);
			((TextView) row.findViewById(R.id.choiceTableRowLayoutText)).setText(choice.getText());
			// The tag lets onChoiceClick get the choice back from the tapped row.
			row.setTag(choice);
			choices.addView(row);
		}
		body().addView(layout);
	}

	private void showStar() {
		((ImageView) findViewById(R.id.questionStarImage)).setImageResource(question.getStarred() ? R.drawable.star_yellow : R.drawable.star);
	}

	/**
	 * A tap on a choice answers with it; a question with several correct choices takes that many
	 * picks and ends at the first wrong one.
	 */
	public void onChoiceClick(View row) {
		// every row is disabled once the question is answered
		if (!row.isEnabled()) {
			return;
		}
		Choice choice = (Choice) row.getTag();
		try {
			// Each pick is recorded as it is made. On a database error the row is still marked and
			// the question goes on.
			question.submitAnswer(choice);
		} catch (SQLException e) {
			MeldenorLog.Log("e", getLocalClassName(), "onChoiceClick", this, e);
		}
		row.setEnabled(false);
		mark(row, choice.getCorrect());
		// Example with two correct choices: a correct first tap leaves one pick, and the question
		// stays open. A wrong tap at any point, or a second correct tap, closes it.
		picksLeft--;
		if (!choice.getCorrect() || picksLeft == 0) {
			TableLayout choices = (TableLayout) findViewById(R.id.choicesTableLayout);
			// When the question closes, every correct row is marked so missed answers show, and
			// all rows are disabled against further taps.
			for (int i = 0; i < choices.getChildCount(); i++) {
				View other = choices.getChildAt(i);
				if (((Choice) other.getTag()).getCorrect()) mark(other, true);
				other.setEnabled(false);
			}
			// Whether the explanation appears depends on the question's correct flag and the
			// Config tab preference.
			if (explanationWanted(question.getCorrect())) {
				body().addView(explanationView(question, false));
			}
			findViewById(R.id.topicBottomNextActionButton).setVisibility(View.VISIBLE);
		}
	}

	private void mark(View row, boolean correct) {
		ImageView icon = (ImageView) row.findViewById(R.id.choiceTableRowCorrectIcon);
		icon.setImageResource(correct ? R.drawable.v_correct : R.drawable.v_incorrect);
		icon.setVisibility(View.VISIBLE);
	}

	/**
	 * As the Config tab's preference says: never, always, or only after a wrong answer; always
	 * when it was never set.
	 */
	private boolean explanationWanted(boolean correct) {
		int preference = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.explanationsPreference, Constants.explanationsShowAlways);
		// Example: with the if-incorrect setting, a wrong question shows its explanation and a
		// right one does not.
		return preference == Constants.explanationsShowAlways || (preference == Constants.explanationsShowIfIncorrect && !correct);
	}

	/**
	 * The correct answer and the explanation; with the user's own answer in review.
	 */
	private View explanationView(Question q, boolean review) {
		View view = inflater.inflate(R.layout.template_explanation_layout, body(), false);
		StringBuilder correct = new StringBuilder();
		StringBuilder selected = new StringBuilder();
		for (Choice choice : q.getChoices()) {
			// Both lists join choice texts with commas, in the question's choice order. A choice
			// counts as selected when its key is among the question's selected choices.
			if (choice.getCorrect()) correct.append(correct.length() > 0 ? ", " : "").append(choice.getText());
			if (q.getSelectedChoices().contains(choice.getKey())) selected.append(selected.length() > 0 ? ", " : "").append(choice.getText());
		}
		((TextView) view.findViewById(R.id.explanationCorrectChoiceText)).setText(getString(R.string.correctAnswer) + ": " + correct);
		TextView yours = (TextView) view.findViewById(R.id.explanationPopularChoiceText);
		yours.setText(getString(R.string.answered) + ": " + selected);
		// The user's own answer line shows only in review; while playing it is hidden.
		yours.setVisibility(review ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.explanationDividerText)).setText(q.getExplanation() == null ? "" : q.getExplanation());
		return view;
	}

	private void showExplanations() {
		((TextView) findViewById(R.id.titleBarText)).setText(topic.getName() + ": " + getString(R.string.explanations));
		// The star and next button are hidden because this list has no current question for them
		// to act on.
		findViewById(R.id.questionStarImage).setVisibility(View.GONE);
		findViewById(R.id.topicBottomNextActionButton).setVisibility(View.GONE);
		for (Question q : questions) {
			View layout = inflater.inflate(R.layout.template_question_layout, body(), false);
			((TextView) layout.findViewById(R.id.TextView01)).setText(q.getText());
			body().addView(layout);
			body().addView(explanationView(q, true));
		}
	}

	public void onStarClick(View v) {
		// The flip is saved at once through save_as_user. On a database error it is logged, and
		// the star on screen still changes.
		question.setStarred(!question.getStarred());
		try {
			question.save_as_user();
		} catch (SQLException e) {
			MeldenorLog.Log("e", getLocalClassName(), "onStarClick", this, e);
		}
		showStar();
	}

	public void onNextQuestionClick(View v) {
		// After the last question, the play time is saved and the screen hands back to the
		// launcher.
		if (index + 1 < questions.size()) {
			showQuestion(index + 1);
		} else {
			addTimePlayed();
			// back to the lander that started this screen, with the finished topic
			Intent lander = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// CLEAR_TOP with SINGLE_TOP brings back the existing launch screen and finishes the
			// screens above it. The launch screen gets this intent through onNewIntent, which
			// stores it as the current intent.
			lander.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			lander.putExtra(Constants.topicCompleted, true).putExtra(Constants.topic_id, topic.getId());
			startActivity(lander);
			finish();
		}
	}

	public void onCloseClick(View v) {
		// question is null only in the explanations list, which is not timed.
		if (question != null) {
			addTimePlayed();
		}
		finish();
	}

	@Override
	protected boolean backButtonHandled(KeyEvent event) {
		// Back behaves like the close button, so play time is saved on either way out.
		onCloseClick(null);
		return true;
	}

	private void addTimePlayed() {
		try {
			// The topic is refreshed first, so the save starts from the row's current values
			// rather than those loaded at start. Seconds are truncated: 95.8 seconds adds 95.
			topic.refresh();
			topic.setTimeTaken(topic.getTimeTaken() + (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000));
			topic.save();
		} catch (SQLException e) {
			MeldenorLog.Log("e", getLocalClassName(), "addTimePlayed", this, e);
		}
	}
}

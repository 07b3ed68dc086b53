/*
 * setInflater must be called before initialise. initialise inflates the bar template only once, so
 * later calls just reload. Each reload reads the topic's counts from the database and sets each
 * part's layout weight to its count, so the parts share the width in proportion.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.viewer.R;

/**
 * A bar of the topic's questions: the correct, incorrect and unanswered shares side by side,
 * with the counts beneath.
 */
public class MeldenorProgressBar2 extends LinearLayout {

	private LayoutInflater inflater;
	private Topic topic;
	private DatabaseHelper helper;
	private View bar;

	public MeldenorProgressBar2(Context context) {
		super(context);
	}

	public MeldenorProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void initialise(Topic topic, DatabaseHelper helper) {
		this.topic = topic;
		this.helper = helper;
		if (bar == null) {
			bar = inflater.inflate(R.layout.template_progress_bar_2, this, false);
			addView(bar);
		}
		reload();
	}

	public void reload() {
		int correct = topic.getNumberOfcorrect(helper);
		int answered = topic.getNumberOfAnswered(helper);
		// Taking the larger value keeps the unanswered share from going negative when more
		// questions are answered than the topic's stated count.
		int total = Math.max(topic.getNumberOfQuestions(), answered);
		share(R.id.topicProgressCorrectLayout, correct);
		share(R.id.topicProgressIncorrectLayout, answered - correct);
		// Example: 10 questions, 7 answered and 4 correct give weights 4, 3 and 3.
		share(R.id.progress, total - answered);
		((TextView) bar.findViewById(R.id.meldenorProgressBarHeadlineText)).setText(correct + " "
				+ getContext().getString(R.string.correct) + ", " + (answered - correct) + " "
				+ getContext().getString(R.string.incorrect) + ", " + total + " " + getContext().getString(R.string.questionsLC));
	}

	private void share(int id, int count) {
		View part = bar.findViewById(id);
		((LinearLayout.LayoutParams) part.getLayoutParams()).weight = count;
		// A zero share is hidden so it takes no space. requestLayout makes the new weight take
		// effect.
		part.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		part.requestLayout();
	}
}

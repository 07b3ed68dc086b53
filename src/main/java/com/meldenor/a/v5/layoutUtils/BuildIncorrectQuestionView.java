/*
 * Gives ReviewViewBuilder the selection of attempted questions whose correct flag is false, and a
 * detail text that counts them.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.view.LayoutInflater;

import com.j256.ormlite.stmt.QueryBuilder;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.viewer.R;

import java.sql.SQLException;
import java.util.List;

/**
 * The questions last answered wrongly, by topic.
 */
public class BuildIncorrectQuestionView extends ReviewViewBuilder {

	public BuildIncorrectQuestionView(Context context, LayoutInflater inflater, DatabaseHelper helper) {
		super(context, inflater, helper, R.string.incorrectQuestions);
	}

	@Override
	protected void select(QueryBuilder<Question, String> query) throws SQLException {
		query.where().eq("attempted", true).and().eq("correct", false);
	}

	@Override
	protected String detail(List<Question> questions) {
		// Only a count of exactly one takes the singular string. Three gives "3" with the plural,
		// and zero also takes the plural.
		return questions.size() + " " + context.getString(questions.size() == 1 ? R.string.incorrectQuestionLC : R.string.incorrectQuestionsLC);
	}
}

/*
 * Gives ReviewViewBuilder the starred questions, attempted or not, and a detail text that gives
 * their count.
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
 * The starred questions, by topic.
 */
public class BuildStarredQuestionView extends ReviewViewBuilder {

	public BuildStarredQuestionView(Context context, LayoutInflater inflater, DatabaseHelper helper) {
		super(context, inflater, helper, R.string.starred);
	}

	@Override
	protected void select(QueryBuilder<Question, String> query) throws SQLException {
		query.where().eq("starred", true);
	}

	@Override
	protected String detail(List<Question> questions) {
		// Example: two questions give "2" followed by the plural starred string; only a count of
		// one takes the singular.
		return questions.size() + " " + context.getString(questions.size() == 1 ? R.string.starredQuestionLC : R.string.starredQuestionsLC);
	}
}

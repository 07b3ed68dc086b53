/*
 * Gives ReviewViewBuilder the history tab's selection, which is every attempted question. A
 * group's detail text is the first question's update time in the device's date format.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;

import com.j256.ormlite.stmt.QueryBuilder;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.viewer.R;

import java.sql.SQLException;
import java.util.List;

/**
 * The topics played, most recent first, each with the date it was last played.
 */
public class BuildHistoryView extends ReviewViewBuilder {

	public BuildHistoryView(Context context, LayoutInflater inflater, DatabaseHelper helper) {
		super(context, inflater, helper, R.string.history);
	}

	@Override
	protected void select(QueryBuilder<Question, String> query) throws SQLException {
		query.where().eq("attempted", true);
	}

	@Override
	protected String detail(List<Question> questions) {
		// Needs a non-empty list. Which question's date is shown depends on the order of the list.
		return DateFormat.getDateFormat(context).format(questions.get(0).getUpdatedTs());
	}
}

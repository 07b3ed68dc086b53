/*
 * Builds a table of review rows from stored questions. A subclass narrows the question query in
 * select and words each row's second line in detail; getView then groups the results by topic and
 * inflates one row per topic. The listener from setListener goes on every row, and each row's tag
 * carries the list type's text and the topic id, so one listener can tell the rows apart.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.utils.MeldenorLog;
import com.meldenor.a.viewer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A review list: one row per topic of the questions that the subclass picks, newest first, each
 * tagged "/type/topicId" for the row listener.
 */
public abstract class ReviewViewBuilder extends ViewBuilder {

	protected DatabaseHelper helper;
	/**
	 * A string resource id; its text becomes the first part of each row's tag.
	 */
	private final int type;
	private View.OnClickListener listener;

	protected ReviewViewBuilder(Context context, LayoutInflater inflater, DatabaseHelper helper, int type) {
		super(context, inflater);
		this.helper = helper;
		this.type = type;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Narrows the query of all questions to those listed.
	 */
	protected abstract void select(QueryBuilder<Question, String> query) throws SQLException;

	/**
	 * The row's second text: a count, or a date, of the topic's questions listed.
	 */
	protected abstract String detail(List<Question> questions);

	public View getView() {
		TableLayout table = new TableLayout(context);
		// LinkedHashMap keeps topics in the order of their first, newest question, so the rows
		// follow updated_ts descending.
		Map<String, List<Question>> byTopic = new LinkedHashMap<String, List<Question>>();
		try {
			QueryBuilder<Question, String> query = helper.getQuestionDao().queryBuilder();
			select(query);
			for (Question q : query.orderBy("updated_ts", false).query()) {
				if (!byTopic.containsKey(q.getTopic().getId())) {
					byTopic.put(q.getTopic().getId(), new ArrayList<Question>());
				}
				byTopic.get(q.getTopic().getId()).add(q);
			}
		} catch (SQLException e) {
			// If select or the query throws, the error is logged and getView returns an empty
			// table.
			MeldenorLog.Log("e", "ReviewViewBuilder", "getView", context, e);
		}
		for (List<Question> questions : byTopic.values()) {
			// Every list in the map holds at least one question, because a list is only created
			// just before a question is added to it.
			Topic topic = questions.get(0).getTopic();
			View row = inflater.inflate(R.layout.template_review_row, table, false);
			Bitmap icon = topic.getIcon(context);
			if (icon != null) {
				((ImageView) row.findViewById(R.id.reviewTableRowImage)).setImageBitmap(icon);
			}
			((TextView) row.findViewById(R.id.reviewTableRowText)).setText(topic.getName());
			((TextView) row.findViewById(R.id.reviewTableRowText2)).setText(detail(questions));
			// For example, if the type's text is incorrect and the topic id is t1, the tag is
			// /incorrect/t1.
			row.setTag("/" + context.getString(type) + "/" + topic.getId());
			row.setOnClickListener(listener);
			table.addView(row);
		}
		return table;
	}
}

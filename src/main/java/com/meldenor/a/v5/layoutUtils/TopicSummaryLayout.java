/*
 * Shows one Topic's details in the child views of this layout, which must already be inflated,
 * since build() finds every view by id. build() keeps the topic, wires the optional progress
 * widget and shows or hides the author's link button and message, then calls reload(). reload()
 * re-reads the topic from the database and updates the name, icon, description and progress
 * widget. It then shows either a spinner or the start button, depending on whether the topic is
 * priority-ready. setInflater() must come before build() for the progress widget to receive an
 * inflater, and reload() needs build() to have run first.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.utils.MeldenorLog;
import com.meldenor.a.viewer.R;

import java.sql.SQLException;

public class TopicSummaryLayout extends MeldenorLinearLayout {

	private Topic topic;
	protected ImageView topicSummaryIcon;
	protected MeldenorTextView topicDetailTextview;
	protected MeldenorTextView topicSummaryAuthorTextview;
	protected ProgressBar topicSummaryProgress;
	protected MeldenorTextView topicSummaryName;
	protected Button topicSummaryAuthorWebsiteButton;
	protected Button topicSummaryStartButton;
	protected MeldenorProgressBar2 myProgressBar;
	protected LayoutInflater inflater;
	protected boolean reviewMode = false;

	
	public TopicSummaryLayout(Context context) {
		super(context);
				
	}
	
	public TopicSummaryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void build(Topic myTopic, DatabaseHelper helper){
		topic = myTopic;
		topicSummaryProgress = (ProgressBar) findViewById(R.id.topicSummaryProgress);
		
		topicSummaryProgress.setIndeterminate(true);
		
		topicSummaryStartButton = (Button) findViewById(R.id.topicSummaryStartButton);
		
		topicSummaryIcon = (ImageView) findViewById(R.id.topicSummaryIcon);
		topicDetailTextview = (MeldenorTextView) findViewById(R.id.topicSummaryDescriptionTextview);
		topicSummaryAuthorTextview = (MeldenorTextView) findViewById(R.id.topicSummaryAuthorTextview);
		
		// Tags the start button with the topic id, so whatever handles its clicks can tell which
		// topic it belongs to.
		topicSummaryStartButton.setTag(myTopic.getId());
		
		topicSummaryName = (MeldenorTextView) findViewById(R.id.topicSummaryName);
		topicSummaryAuthorWebsiteButton = (Button) findViewById(R.id.topicSummaryAuthorWebsiteButton);
		
		// The progress bar is optional; reload() also skips it when it is absent.
		myProgressBar = (MeldenorProgressBar2) findViewById(R.id.topicSummaryProgressBar);
		if (myProgressBar!=null){
			// The inflater is null here unless setInflater() was called before build().
			myProgressBar.setInflater(inflater);
			myProgressBar.initialise(topic, helper);
		}
		
		// The website button shows only for a link that is non-null and not empty. INVISIBLE still
		// keeps its space in the layout, unlike GONE.
		if (myTopic.getAuthorLink() != null && !myTopic.getAuthorLink().equals("")) {
			topicSummaryAuthorWebsiteButton.setVisibility(View.VISIBLE);
		} else {
			topicSummaryAuthorWebsiteButton.setVisibility(View.INVISIBLE);
		}
		if (myTopic.getAuthorMessage() != null && !myTopic.getAuthorMessage().equals("")) {
			topicSummaryAuthorTextview.setText(myTopic.getAuthorMessage());		
		} else {
			// An empty or null message hides the text view but keeps its space, so the rows below
			// do not shift.
			topicSummaryAuthorTextview.setVisibility(View.INVISIBLE);
		}
		
		reload();
	}

	public boolean isReviewMode() {
		return reviewMode;
	}

	public void setReviewMode(boolean reviewMode) {
		this.reviewMode = reviewMode;
	}
	
	public LayoutInflater getInflater() {
			return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void reload(){
		
		
		// Re-reads the topic's columns from the database. If that fails, the error is logged and
		// the whole update is skipped, so the views keep their earlier values.
		try {
			topic.refresh();
		} catch (SQLException e) {
			MeldenorLog.Log(e);
			return;
		}
		
		// A null name leaves whatever text the view already shows.
		if (topic.getName() != null) {
			topicSummaryName.setText(topic.getName());
		}

		topicSummaryIcon.setImageBitmap(topic.getIcon(getContext()));
		

			// Starts from an empty span so a null description clears the view. Html.fromHtml turns
			// the description's tags into styled text.
			Spanned descSpan = Html.fromHtml("");
			if (topic!=null && topic.getDesc()!=null)
				descSpan= Html.fromHtml(topic.getDesc());
			
			if (topicDetailTextview!=null)
				topicDetailTextview.setText(descSpan);
		
		// Looks the progress widget up again the same way build() does, and skips it when the
		// layout has none.
		myProgressBar = (MeldenorProgressBar2) findViewById(R.id.topicSummaryProgressBar);
		if (myProgressBar!=null)
			myProgressBar.reload();	
		
		// Until the topic is priority-ready, the indeterminate spinner shows and the start button
		// is GONE. Once it is ready, the two swap.
		if (topic.isPriorityReady()){
			topicSummaryProgress.setVisibility(View.GONE);
			topicSummaryStartButton.setVisibility(View.VISIBLE);
		} else{
			topicSummaryProgress.setVisibility(View.VISIBLE);
			topicSummaryStartButton.setVisibility(View.GONE);
		}
		
	}
	
	
}

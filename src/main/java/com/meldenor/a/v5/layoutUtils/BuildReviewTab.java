/*
 * Builds the review tab from stored question and topic records. The tab has a summary of counts
 * and time, rows for incorrect and starred questions, a grid of recently updated topics and a bar
 * chart of daily question activity. getView builds the sections in a fixed order, because
 * getSummary fills the counts and allTopics that getReviewQuestions and getRecentTopics then read;
 * run alone, those would show zeros or fail on a null list. getQuestionHistory stores per-day
 * buckets in historyData, which the inner QHistIndexFormat reads when the plot draws its date
 * labels. Each database query logs its own failure and leaves only its own count short.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidplot.Plot;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.Pathway;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.v5.pojo.QuestionHistorySummary;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.v5.utils.MeldenorLog;
import com.meldenor.a.v5.utils.TimeUtils;
import com.meldenor.a.viewer.R;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class BuildReviewTab extends ViewBuilder {
	/**
	 * Set at the start of getView; every section builder queries through it, so getView must run
	 * before them.
	 */
	DatabaseHelper helper;
	/**
	 * These counts are filled by getSummary, and getReviewQuestions later reads the incorrect and
	 * starred counts.
	 */
	int attemptedQuestionCount;
	int correctQuestionCount;
	int incorrectQuestionCount;
	int starredQuestionCount;
	int silverTrophyCount;
	int goldTrophyCount;
	/**
	 * Topics with summary_ready true, most recently updated first; filled by getSummary and walked
	 * by getRecentTopics.
	 */
	ArrayList<Topic> allTopics;
	/**
	 * Per-day buckets from loadQuestionHistory, oldest day at index 0; QHistIndexFormat maps a
	 * plot x value to an index in this list.
	 */
	ArrayList<QuestionHistorySummary> historyData;
	int domainLabelIndex;	// index to step through as we display the domain labels
	
	private XYPlot mySimpleXYPlot;
	
	public BuildReviewTab(Context context, LayoutInflater inflater) {
		super(context, inflater);
	}
	
	/**
	 * Each of the four sections follows one pattern: find the divider inside its RelativeLayout,
	 * set the divider's label from a string resource, then add the built content to that section's
	 * parent layout.
	 */
	public View getView(DatabaseHelper helper, View.OnClickListener topicListener) {
		this.helper=helper;
		LinearLayout tabReviewSummary=(LinearLayout)inflater.inflate(R.layout.template_tab_review, null);
		
		RelativeLayout summaryDivider=(RelativeLayout)tabReviewSummary.findViewById(R.id.tabReviewSummaryDivider);
		TextView summaryDividertext=(TextView)summaryDivider.findViewById(R.id.reviewDividerText);
		summaryDividertext.setText(context.getString(R.string.summary));
		LinearLayout summaryParent=(LinearLayout)tabReviewSummary.findViewById(R.id.tabReviewSummaryParent);
		summaryParent.addView(getSummary());
		
		RelativeLayout reviewQuestionsDivider=(RelativeLayout)tabReviewSummary.findViewById(R.id.tabReviewQuestionsDivider);
		TextView reviewQuestionsDividertext=(TextView)reviewQuestionsDivider.findViewById(R.id.reviewDividerText);
		reviewQuestionsDividertext.setText(context.getString(R.string.reviewQuestions));
		LinearLayout reviewQuestionsParent=(LinearLayout)tabReviewSummary.findViewById(R.id.tabReviewQuestionsParent);
		reviewQuestionsParent.addView(getReviewQuestions());
		
		RelativeLayout recentTopicsDivider=(RelativeLayout)tabReviewSummary.findViewById(R.id.tabReviewRecentTopicsDivider);
		TextView recentTopicsDividertext=(TextView)recentTopicsDivider.findViewById(R.id.reviewDividerText);
		recentTopicsDividertext.setText(context.getString(R.string.recentTopics));
		LinearLayout recentTopicsParent=(LinearLayout)tabReviewSummary.findViewById(R.id.tabReviewRecentTopicsParent);
		recentTopicsParent.addView(getRecentTopics(topicListener));
		
		RelativeLayout questionHistoryDivider=(RelativeLayout)tabReviewSummary.findViewById(R.id.tabReviewQuestionHistoryDivider);
		TextView questionHistoryDividertext=(TextView)questionHistoryDivider.findViewById(R.id.reviewDividerText);
		questionHistoryDividertext.setText(context.getString(R.string.questionHistory));
		LinearLayout questionHistoryParent=(LinearLayout)tabReviewSummary.findViewById(R.id.tabReviewQuestionHistoryParent);
		questionHistoryParent.addView(getQuestionHistory());
		
		return tabReviewSummary;
	}

	/**
	 * Runs three queries (attempted questions, starred questions and summary-ready topics), puts
	 * the correct count in the counter and adds four detail items built by getSummaryItem.
	 */
	private RelativeLayout getSummary() {
		RelativeLayout result=(RelativeLayout) inflater.inflate(R.layout.template_review_summary_layout, null);
		
		NumberCounter correctQuestionsCounter=(NumberCounter)result.findViewById(R.id.reviewSummaryNumberCounter);
		correctQuestionsCounter.setInflater(inflater);
		
		//get attempted question stats
		attemptedQuestionCount=0;
		// All six counters are zeroed before counting, so building the tab a second time does not
		// add to earlier totals.
		correctQuestionCount=0;
		incorrectQuestionCount=0;
		starredQuestionCount=0;
		silverTrophyCount=0;
		goldTrophyCount=0;

		try {
			Dao<Question, String> questionDao=helper.getQuestionDao();
			QueryBuilder<Question, String> query= questionDao.queryBuilder();
			query.where().eq("attempted", true);
			Iterator<Question> attemptedQuestions=questionDao.query(query.prepare()).iterator();
			// Each attempted question is counted once and falls into either correct or incorrect.
			// When the query succeeds, correct plus incorrect equals attempted; for example, 10
			// attempted with 7 correct gives 3 incorrect.
			while (attemptedQuestions.hasNext()){
				Question q=attemptedQuestions.next();
				attemptedQuestionCount++;
				if (q.getCorrect()) {
					correctQuestionCount++;
				} else {
					incorrectQuestionCount++;
				}
			}
		} catch (SQLException e) {
			MeldenorLog.Log("e", "BuildReviewTab","loadQuestionHistory-attemptedQuestions",context, e); 
		}
		
		try {
			Dao<Question, String> questionDao=helper.getQuestionDao();
			QueryBuilder<Question, String> query= questionDao.queryBuilder();
			query.where().eq("starred", true);
			Iterator<Question> starredQuestions=questionDao.query(query.prepare()).iterator();
			// The rows are iterated only to count them, and the Question objects are discarded.
			while (starredQuestions.hasNext()){
				starredQuestions.next();
				starredQuestionCount++;
			}
		} catch (SQLException e) {
			MeldenorLog.Log("e", "BuildReviewTab","loadQuestionHistory-starredQuestions",context, e); 
		}
		
		int totalTopicSeconds=0;
		int numberOfTopics=0;
		allTopics=new ArrayList<Topic>();	// used for the recent topics
		try {
			Dao<Topic, String> topicDao=helper.getTopicDao();
			QueryBuilder<Topic, String> query=topicDao.queryBuilder();
			query.where().eq("summary_ready", true);
			// Descending update time puts the most recently updated topic first, and
			// getRecentTopics lays out topics in this order.
			query.orderBy("updated_ts",false);
			Iterator<Topic> availableTopics=topicDao.query(query.prepare()).iterator();
			while (availableTopics.hasNext()) {
				Topic t=availableTopics.next();
				allTopics.add(t);
				// Topic time is summed in seconds into an int and formatted for display by
				// TimeUtils below.
				totalTopicSeconds+=t.getTimeTaken();
				if (t.getSilver_trophy()) silverTrophyCount++;
				if (t.getGold_trophy()) goldTrophyCount++;
				numberOfTopics++;
			}
			
		} catch (SQLException e) {
			MeldenorLog.Log("e", "BuildReviewTab","loadQuestionHistory",context, e); 
		}
		
		correctQuestionsCounter.setDisplayValue(correctQuestionCount);
		correctQuestionsCounter.update();
		
		LinearLayout itemsParent=(LinearLayout)result.findViewById(R.id.reviewSummaryItemsParent);
		// Four items are added in this order: answered count, total time, topic count and gold
		// trophies. Counts become text by string concatenation, so 12 shows as "12".
		itemsParent.addView(getSummaryItem(R.drawable.meldenor_small,""+attemptedQuestionCount,context.getResources().getString(R.string.answered)));
		itemsParent.addView(getSummaryItem(R.drawable.clock,TimeUtils.formatSecondsTimeForDisplay(totalTopicSeconds),context.getResources().getString(R.string.time)));
		itemsParent.addView(getSummaryItem(R.drawable.topics,""+numberOfTopics,context.getResources().getString(R.string.topics)));
		
		
		itemsParent.addView(getSummaryItem(R.drawable.trophy, ""+goldTrophyCount, context.getResources().getString(R.string.gold)));
		
		return result;
	}
	
	/**
	 * Inflates one summary detail item. The icon is set as the ImageView's background rather than
	 * its image.
	 */
	private LinearLayout getSummaryItem(int imageResource, String imageText, String itemText) {
		LinearLayout result=(LinearLayout) inflater.inflate(R.layout.template_review_summary_detail_item, null);
		
		ImageView image=(ImageView)result.findViewById(R.id.reviewSummaryDetailItemImage);
		TextView imageTextView=(TextView)result.findViewById(R.id.reviewSummaryDetailItemImageText);
		TextView itemTextView=(TextView)result.findViewById(R.id.reviewSummaryDetailItemText);
		
		image.setBackgroundResource(imageResource);
		imageTextView.setText(imageText);
		itemTextView.setText(itemText);
		
		return result;
	}
	
	/**
	 * Builds two rows, one for incorrect and one for starred questions. The singular string is
	 * used when a count is exactly 1 and the plural otherwise, including 0; for example, a count
	 * of 1 gives "1 " plus the singular string and 3 gives "3 " plus the plural.
	 */
	private TableLayout getReviewQuestions(){
		TableLayout result=(TableLayout) inflater.inflate(R.layout.template_review_questions_layout, null);
		
		if (incorrectQuestionCount==1) {
			// The row's tag is the boxed string resource id, so whatever handles the row can tell
			// the two rows apart. The row is clickable only when its count is above zero.
			result.addView(getReviewQuestionsRow(incorrectQuestionCount+" "+context.getString(R.string.incorrectQuestionLC),Integer.valueOf(R.string.incorrectQuestions),(incorrectQuestionCount>0)));
		} else {
			result.addView(getReviewQuestionsRow(incorrectQuestionCount+" "+context.getString(R.string.incorrectQuestionsLC),Integer.valueOf(R.string.incorrectQuestions),(incorrectQuestionCount>0)));
		}
		if (starredQuestionCount==1){
			result.addView(getReviewQuestionsRow(starredQuestionCount+" "+context.getString(R.string.starredQuestionLC),Integer.valueOf(R.string.starred),(starredQuestionCount>0)));
		} else {
			result.addView(getReviewQuestionsRow(starredQuestionCount+" "+context.getString(R.string.starredQuestionsLC),Integer.valueOf(R.string.starred),(starredQuestionCount>0)));
		}
		
		return result;
	}
	
	/**
	 * Sets the row's text, tag and clickable flag; no click listener is attached here.
	 */
	private TableRow getReviewQuestionsRow(String rowText, Object tag, boolean clickable) {
		TableRow result=(TableRow) inflater.inflate(R.layout.template_review_questions_layout_row, null);
		
		TextView text=(TextView)result.findViewById(R.id.reviewQuestionsRowText);
		text.setText(rowText);
		
		result.setTag(tag);
		result.setClickable(clickable);
		
		return result;
	}
	
	/**
	 * Lays out qualifying topics three to a row. The row-full check runs before the filter, so a
	 * full row is added to the table only when another topic comes out of the iterator, and the
	 * last row is added after the loop only if it holds an icon. Seven qualifying topics give rows
	 * of 3, 3 and 1. If getPathways returns null, no rows are added and the table comes back
	 * empty.
	 */
	private TableLayout getRecentTopics(View.OnClickListener topicListener) {
		TableLayout result=(TableLayout) inflater.inflate(R.layout.template_review_recent_topics_layout, null);
		List<Pathway> pathways=Pathway.getPathways(helper, 0);
		TableRow row=getRecentTopicsRow();
		LinearLayout rowLayout=(LinearLayout)row.findViewById(R.id.reviewRecentTopicsRowLayout);
		if (pathways != null) {
			// topics come from the database most recently updated first; three per row
			Iterator<Topic> topicIterator = allTopics.iterator();
			while (topicIterator.hasNext()) {
				Topic topic = topicIterator.next();
				if (rowLayout.getChildCount() >= 3) {
					result.addView(row);
					row = getRecentTopicsRow();
					rowLayout = (LinearLayout)row.findViewById(R.id.reviewRecentTopicsRowLayout);
				}
				// A topic gets an icon only if it is priority-ready and has at least one answered
				// question. Other topics add no icon, but they still pass through the row-full
				// check above.
				if (topic.isPriorityReady() && topic.getNumberOfAnswered(helper) > 0) {
					LinearLayout viewToAdd = (LinearLayout)inflater.inflate(R.layout.template_lander_ribbon_icon, null);
					if (viewToAdd != null) {
						//fill in image and text
						ImageView imageView = (ImageView)viewToAdd.findViewById(R.id.ribbonImage);
						
						// When the topic has no icon, the logo drawable is set as the ImageView's
						// background instead.
						Bitmap icon = topic.getIcon(context.getApplicationContext());
						if (icon == null) {
							imageView.setBackgroundResource(R.drawable.meldenor_logo);
						} else {
							imageView.setImageBitmap(icon);
						}
						TextView imageText = (TextView)viewToAdd.findViewById(R.id.ribbonImageText);
						if (imageText != null) imageText.setText(topic.getName());
						//and hide the ribbon
						LinearLayout ribbon=(LinearLayout)viewToAdd.findViewById(R.id.ribbonBannerLayout);
						ribbon.setVisibility(View.GONE);
						//now tag the actual view
						viewToAdd.setTag(topic.getId());
						viewToAdd.setOnClickListener(topicListener);
						//Add the view to the layout
						rowLayout.addView(viewToAdd);
					}
				}
			}
			if (rowLayout.getChildCount() > 0) {
				result.addView(row);
			}
		}
		
		return result;
	}
	
	private TableRow getRecentTopicsRow() {
		
		TableRow result=(TableRow) inflater.inflate(R.layout.template_review_recent_topics_layout_row, null);
		
		return result;
	}
	
	/**
	 * Draws a bar chart where x index i is the i-th day bucket from loadQuestionHistory. The y
	 * axis runs from 0 to at least 5 and is raised to the largest daily attempted count; if the
	 * busiest day had 12 attempts, the range is 0 to 12 with a label every 5.
	 */
	private QuestionHistoryLayout getQuestionHistory() {
		domainLabelIndex=0;
		int rangeMin=0;
		int rangeMax=5;
		
		QuestionHistoryLayout result=(QuestionHistoryLayout) inflater.inflate(R.layout.template_question_history_layout, null);
		
		mySimpleXYPlot=(XYPlot)result.findViewById(R.id.questionHistoryDataPlot);
		
		// Create a couple of series for plotting:
		historyData=loadQuestionHistory();
		
		// Both arrays are sized to the bucket count and filled in bucket order, so index i in both
		// series refers to the same day.
		Number[] series1Numbers = new Number[historyData.size()];
		Number[] series2Numbers = new Number[historyData.size()];
		int pos=0;
		for (QuestionHistorySummary item : historyData) {
			series1Numbers[pos]=item.getNumberAttempted();
			series2Numbers[pos]=item.getNumberIncorrect();
			if (item.getNumberAttempted()>rangeMax) rangeMax=item.getNumberAttempted();
			pos++;
		}

		XYSeries series1=new SimpleXYSeries(
                Arrays.asList(series1Numbers),          // SimpleXYSeries takes a List so turn our array into a List
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, // Y_VALS_ONLY means use the element index as the x value
                context.getString(R.string.correct));

		XYSeries series2=new SimpleXYSeries(
                Arrays.asList(series2Numbers),          // SimpleXYSeries takes a List so turn our array into a List
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, // Y_VALS_ONLY means use the element index as the x value
                context.getString(R.string.incorrect)); 

		// Grid and origin lines are made transparent, which leaves a gray grid background inside a
		// white square border.
		int graphColor=Color.GRAY;
		mySimpleXYPlot.getGraphWidget().getGridBackgroundPaint().setColor(graphColor);
		mySimpleXYPlot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
		mySimpleXYPlot.getGraphWidget().getRangeGridLinePaint().setColor(Color.TRANSPARENT);
		mySimpleXYPlot.getGraphWidget().getDomainGridLinePaint().setPathEffect(
                new DashPathEffect(new float[] { 1, 1 }, 1));
		mySimpleXYPlot.getGraphWidget().getRangeGridLinePaint().setPathEffect(
                new DashPathEffect(new float[] { 1, 1 }, 1));
		mySimpleXYPlot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.TRANSPARENT);
		mySimpleXYPlot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.TRANSPARENT);
		mySimpleXYPlot.getGraphWidget().setMarginRight(5);
		// FIXED boundaries keep the plot from rescaling the range to the data, so the range
		// computed above is the one shown.
		mySimpleXYPlot.setRangeBoundaries(rangeMin, rangeMax, BoundaryMode.FIXED);
		
		mySimpleXYPlot.getDomainLabelWidget().pack();

		mySimpleXYPlot.setGridPadding(25, 15, 25, 0);
        mySimpleXYPlot.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
        mySimpleXYPlot.getBorderPaint().setStrokeWidth(1);
        mySimpleXYPlot.getBorderPaint().setAntiAlias(false);
        mySimpleXYPlot.getBorderPaint().setColor(Color.WHITE);

		// Create formatters to use for drawing the series using BarRenderer:
        BarFormatter barFormatter1 = new BarFormatter(Color.GREEN, Color.GREEN);
        BarFormatter barFormatter2 = new BarFormatter(Color.RED, Color.RED);
        
        
        mySimpleXYPlot.addSeries(series1,barFormatter1);
        mySimpleXYPlot.addSeries(series2,barFormatter2);
        BarRenderer barRenderer = (BarRenderer) mySimpleXYPlot.getRenderer(BarRenderer.class);
        if (barRenderer!=null) {
        	barRenderer.setBarWidth(40);
        }

        mySimpleXYPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 5.0);
        mySimpleXYPlot.setTicksPerRangeLabel(1);
        mySimpleXYPlot.setDomainLabel(context.getString(R.string.date));
		mySimpleXYPlot.setRangeLabel(context.getString(R.string.questions));
		mySimpleXYPlot.setDomainValueFormat(new QHistIndexFormat());
		// SUBDIVIDE splits the domain into as many steps as there are day buckets, and
		// QHistIndexFormat turns each step's value into that day's date text.
		mySimpleXYPlot.setDomainStep(XYStepMode.SUBDIVIDE,historyData.size());
		// Range labels are printed as whole numbers with no decimal part, so 5.0 shows as 5.
		mySimpleXYPlot.setRangeValueFormat(new Format() {
			private static final long serialVersionUID = 1L;
			NumberFormat formatter=new DecimalFormat("#####");
			@Override
			public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
				Number num = (Number)obj;
				
				toAppendTo.append(formatter.format(num));

				return toAppendTo;
			}

			@Override
			public Object parseObject(String source, ParsePosition pos) {
				return null;
			}
		});
		mySimpleXYPlot.setMarkupEnabled(false);

		return result;
	}
	
	/**
	 * Creates daysToShow buckets, one per calendar day ending today, then files attempted
	 * questions into them by update time. Questions arrive newest first, and the scan stops at the
	 * first question whose date matches no bucket, so questions older than the window are not
	 * read. If the query fails, the failure is logged and the empty buckets are still returned.
	 */
	private ArrayList<QuestionHistorySummary> loadQuestionHistory() {
		ArrayList<QuestionHistorySummary> result=new ArrayList<QuestionHistorySummary>();
		
		Time now=new Time();
		now.setToNow();
		Calendar myCal=Calendar.getInstance();
		// Only year, month and day are copied from now; Calendar.set leaves the time-of-day fields
		// as Calendar.getInstance set them.
		myCal.set(now.year, now.month, now.monthDay);
		int daysToShow=Constants.questionHistoryDaysToShow;
		// For example, with daysToShow of 7 the calendar moves back 6 days, and the loop adds
		// buckets for six days ago through today, each one day after the last.
		myCal.add(Calendar.DATE, -(daysToShow-1));		// start daysToShow-1 days ago, so today is the last day
		// Start building the structure
		for (int added=0; added<daysToShow; added++) {
			result.add(new QuestionHistorySummary(myCal.getTime()));
			myCal.add(Calendar.DATE, 1);
		}
		// Process the questions
		try {
			Dao<Question, String> questionDao=helper.getQuestionDao();
			QueryBuilder<Question, String> query= questionDao.queryBuilder();
			query.where().eq("attempted", true);
			query.orderBy("updated_ts",false);
			// this is where an inner-join would be useful...
			Iterator<Question> attemptedQuestions=questionDao.query(query.prepare()).iterator();
			// inRange starts true so that the first question is read, and it stays true only while
			// each question finds a matching bucket.
			boolean inRange=true;
			while (inRange) {
				if (attemptedQuestions.hasNext()) {
					Question q=attemptedQuestions.next();
					inRange=false;
					Iterator<QuestionHistorySummary> iter=result.iterator();
					while (iter.hasNext()) {
						QuestionHistorySummary summaryItem=iter.next();
						if (summaryItem.matchesDate(q.getUpdatedTs())) {
							// add the result to the summary
							summaryItem.log(q.getCorrect());
							inRange=true;
							break;
						}
					}
				} else {
					inRange=false;
				}
			}
		} catch (SQLException e) {
			MeldenorLog.Log("e", "BuildReviewTab","loadQuestionHistory",context, e); 
		}

		
		return result;
	}
	
	/**
	 * Turns a domain value into the date label of the nearest bucket in historyData. The label is
	 * left empty when historyData is null or the index falls outside the list; parseObject always
	 * returns null.
	 */
	private class QHistIndexFormat extends Format{

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			return null;
		}

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo,	FieldPosition pos) {
			Number num=(Number)obj;
			Log.i("QHistIndexFormat", "object="+num.toString()+" pos="+pos);
			// Adding 0.5 before the int cast rounds a positive value to the nearest index: 2.4
			// gives 2 and 2.6 gives 3.
			int roundNum=(int) (num.floatValue()+.5f);		// Round to the nearest index
			if (historyData!=null && roundNum>=0 && roundNum<historyData.size()) {
				toAppendTo.append(historyData.get(roundNum).getDateForDisplay());
				domainLabelIndex++;
			}
			return toAppendTo;
		}
		
	}

}

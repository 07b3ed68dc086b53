/*
 * Drives a tabbed Android screen with five tabs, Search, Review, Meldenor, Pathway and Config,
 * whose content is built on demand when a tab is shown. onCreate builds the tab host, onResume
 * reads the intent to pick the start tab, and every tab switch passes through tabChanged, which
 * calls one show method per tab. Search moves through a JSON category tree and server replies on a
 * ViewFlipper, and keeps earlier nodes on a stack so the back key can return to them. Review and
 * Pathway each own a ViewFlipper of pages built from the helper's stored data. Fields such as
 * currentTopic, dialogPathway, startTab and nextTab are shared by click handlers, the dialog
 * callback and the return from topic screens, so each must be set before the dialog or activity
 * that reads it is opened.
 */
package com.meldenor.a.v5.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.inmobi.androidsdk.IMSDKUtil;
import com.meldenor.a.v5.MyApp;
import com.meldenor.a.v5.api.APIHandler;
import com.meldenor.a.v5.api.JobHandler;
import com.meldenor.a.v5.api.TP0004;
import com.meldenor.a.v5.api.TP0006;
import com.meldenor.a.v5.cacheutils.Cache;
import com.meldenor.a.v5.cacheutils.CacheFile;
import com.meldenor.a.v5.layoutUtils.BuildConfigView;
import com.meldenor.a.v5.layoutUtils.BuildHistoryView;
import com.meldenor.a.v5.layoutUtils.BuildIncorrectQuestionView;
import com.meldenor.a.v5.layoutUtils.BuildPathwayTabView;
import com.meldenor.a.v5.layoutUtils.BuildStarredQuestionView;
import com.meldenor.a.v5.layoutUtils.MeldenorTextView;
import com.meldenor.a.v5.layoutUtils.RefreshableLinearLayout;
import com.meldenor.a.v5.layoutUtils.ReviewTabHomeLayout;
import com.meldenor.a.v5.layoutUtils.ReviewViewBuilder;
import com.meldenor.a.v5.layoutUtils.TopicSummaryLayout;
import com.meldenor.a.v5.pojo.APIResult;
import com.meldenor.a.v5.pojo.ApiTask;
import com.meldenor.a.v5.pojo.CacheFileTask;
import com.meldenor.a.v5.pojo.CategoryRowTag;
import com.meldenor.a.v5.pojo.Config;
import com.meldenor.a.v5.pojo.GeneralTask;
import com.meldenor.a.v5.pojo.Pathway;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.pojo.TopicsLoader;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.v5.utils.DrawableUtils;
import com.meldenor.a.v5.utils.JsonUtils;
import com.meldenor.a.v5.utils.MeldenorLog;
import com.meldenor.a.v5.utils.RatingHelper;
import com.meldenor.a.viewer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;

public abstract class LanderActivity extends MeldenorV5Activity {

	/**
	 * Flipper for the Search tab; each drill-down step or search result adds a page to it.
	 */
	protected ViewFlipper categoriesViewFlipper;
	LinearLayout tabConfigParent;
	ScrollView tabConfigScrollView;
	LinearLayout tabPathwayParent;
	ViewFlipper tabPathwayViewFlipper;
	LinearLayout tabReviewParent;
	ViewFlipper tabReviewViewFlipper;
	

	protected JsonNode currentCategoriesNode;
	/**
	 * Nodes shown before each drill-down, created on first push; the back key pops them to go back
	 * one level.
	 */
	Stack<JsonNode> categoryStack = null;
	
	protected String currentTab;
	protected Topic currentTopic;
	protected Pathway dialogPathway;
	/**
	 * Cleared whenever a search reply is handled.
	 */
	String awaitingTP0006Id = null;
	/**
	 * Index into the tab order set in setTabs, so the default 2 opens the Meldenor tab.
	 */
	protected int startTab = 2;
	protected String completedTopicId = null;
	/**
	 * Rows marked selected by a click, unselected and forgotten on the next back key press.
	 */
	ArrayList<View> selectedViews = new ArrayList<View>();
	/**
	 * The only tags onTextRowClick accepts; each also picks the builder inside review.
	 */
	int[] tabReviewOptions = new int[]{ R.string.starred, R.string.history, R.string.incorrectQuestions };

	
	// Tab to return to after a completed topic; -1 when not set.
	protected int nextTab = -1;
	
	protected TabHost tabHost;

	/**
	 * Spinner on the leaf category row whose topics are being fetched; it is hidden when the reply
	 * arrives or the fetch fails.
	 */
	ProgressBar activeCategoryRowProgress;
	/**
	 * Blocks further category and topic row clicks while a drill-down is under way, so one tap
	 * cannot start two page changes.
	 */
	boolean categoryTopicDrillDownInProcess = false;
	ReviewTabHomeLayout reviewTabHomeLayout;

	Button topicSearchButton;
	ProgressBar searchProgress;
	EditText topicSearchEditText;
	/**
	 * Kept after the request is sent so the no-results message can quote the term.
	 */
	String awaitingSearchString;
	/**
	 * Set and cleared by searchTask so a second tap cannot start a parallel search.
	 */
	boolean searchRunning = false;
	
/**
 * Fixed pool of two worker threads.
 */
ExecutorService es = Executors.newFixedThreadPool( 2 );
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		RatingHelper.app_launched(this);

		IMSDKUtil.sendAppTrackerConversion(this, "YOUR_INMOBI_APP_ID");
		
		// Made before any pathway page is requested, because getPathwayView reuses this single
		// builder.
		viewPathwayBuilder = new BuildPathwayTabView(this, inflater);

		// The subclass must set a layout that contains R.id.tabHost, since the next line looks it
		// up straight away.
		setMyContentView();

		tabHost = (TabHost) findViewById(R.id.tabHost);

		getMyViewDetail();
		
		// Tabs are added after the subclass has bound its own views in getMyViewDetail.
		setTabs();
	}

	protected abstract void setMyContentView();

	
	@Override
	public void onResume() {

		super.onResume();
		
		// Runs on every resume, including the first, so returning from a topic screen can switch
		// tabs.
		checkMyIntent();
	}

	/**
	 * Picks the tab to show on resume. When the intent says a topic was completed, the start tab
	 * and completed topic id are taken from it, and the review home layout is rebuilt so it shows
	 * new results. The flag is then written back as false so a later resume does not handle the
	 * same completion again.
	 */
	protected void checkMyIntent() {
		
		Intent myIntent = getIntent();
		if (myIntent != null) {
			// completed topic
			boolean topicCompleted = myIntent.getBooleanExtra("topicCompleted", false);
			if (topicCompleted) {
				setTopicCompletedStartTab();
				completedTopicId = myIntent.getStringExtra("topic_id");
				reviewTabHomeLayout = getReviewLayout();
				myIntent.putExtra("topicCompleted", false);
				setIntent(myIntent);
			}
		}

		tabHost = (TabHost) findViewById(R.id.tabHost);
		int currentTab = tabHost.getCurrentTab();
		// setCurrentTab fires the tab change listener only when the index changes, so when the tab
		// is already current tabChanged is called directly to refresh its content.
		if (currentTab != startTab && startTab >= 0) {
			tabHost.setCurrentTab(startTab);
		} else {
			tabChanged(tabHost.getCurrentTabTag());
		}
		
	}

	
	/**
	 * Uses the tab saved before leaving (nextTab) once and then clears it; without a saved tab it
	 * falls back to 3, the Pathway tab, where showTabPathway updates the completed topic's page.
	 */
	protected void setTopicCompletedStartTab() {
		if (nextTab >= 0) {
			startTab = nextTab;
			nextTab = -1;
		} else {
			startTab = 3;
		}
	}
	
	/**
	 * Builds the five tabs in the order Search 0, Review 1, Meldenor 2, Pathway 3, Config 4;
	 * startTab, nextTab and setTopicCompletedStartTab rely on these indices.
	 */
	protected void setTabs() {

		if (tabHost != null) {
			tabHost.setup();
			// Tab for Categories
			TabHost.TabSpec categoryspec = tabHost.newTabSpec("Search");
			categoryspec.setContent(R.id.tabCategories);
			categoryspec.setIndicator("Search",
					getResources().getDrawable(R.drawable.magnify));
			// Tab for Review
			TabHost.TabSpec reviewspec = tabHost.newTabSpec("Review");
			reviewspec.setIndicator("Review",
					getResources().getDrawable(R.drawable.review));
			reviewspec.setContent(R.id.tabReview);
			// Tab for Meldenor
			TabHost.TabSpec meldenorspec = tabHost.newTabSpec("Meldenor");
			meldenorspec.setIndicator("Meldenor",
					getResources().getDrawable(R.drawable.meldenor_logo));
			meldenorspec.setContent(R.id.tabMeldenor);
			// Tab for Pathway
			TabHost.TabSpec pathwayspec = tabHost.newTabSpec("Pathway");
			pathwayspec.setIndicator("Pathway",
					getResources().getDrawable(R.drawable.signpost));
			pathwayspec.setContent(R.id.tabPathway);
			// Tab for Config
			TabHost.TabSpec configspec = tabHost.newTabSpec("Config");
			configspec.setIndicator("Config",
					getResources().getDrawable(R.drawable.gear));
			configspec.setContent(R.id.tabConfig);
			// Adding all TabSpec to TabHost
			tabHost.addTab(categoryspec); // Adding category tab
			tabHost.addTab(reviewspec); // Adding review tab
			tabHost.addTab(meldenorspec); // Adding meldenor tab
			tabHost.addTab(pathwayspec); // Adding pathway tab
			tabHost.addTab(configspec); // Adding config tab
	        // The start tab is selected before the listener is attached, so this first selection
	        // does not call tabChanged; onResume does that.
	        tabHost.setCurrentTab(startTab);
	        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	            @Override
	            public void onTabChanged(String tabId) {
	            	tabChanged(tabId);
	            }
	        });
		}

	}

	    
    /**
     * Records the tag in currentTab, which the back key and the pathway buttons check, then calls
     * the matching show method; an unknown tag only updates currentTab.
     */
    protected void tabChanged(String tabId) {
    	currentTab = tabId;
    	if ("Search".equals(tabId)) {
        	// A null node means no new page: the categories page is built only when the flipper
        	// does not exist yet, otherwise the current page stays.
        	showTabTopics( null);
    	} else if ("Pathway".equals(tabId)) {
    		showTabPathway();
    	} else if ("Meldenor".equals(tabId)) {
    		showTabMeldenor();
    	} else if ("Review".equals(tabId)) {
    		showTabReview();
    	} else if ("Config".equals(tabId)) {
    		showTabConfig();
    	}
			
    }

    protected void showTabMeldenor() {
    	// do nothing
    } 
    
    /**
     * Builds the config view once; later visits find tabConfigParent set and do nothing.
     */
    protected void showTabConfig() {
    	
    	try {
	    	if (tabConfigParent == null) {
				BuildConfigView builder = new BuildConfigView( this, inflater);
				tabConfigScrollView = builder.getView();
				tabConfigParent = (LinearLayout) findViewById( R.id.tabConfig);
				tabConfigParent.addView( tabConfigScrollView);
	    	}
    	} catch( Exception e) {
    		MeldenorLog.Log( "e", getLocalClassName(), "showTabConfig", this, e);
    		showOKDialog( getString( R.string.genericErrorMessage));
    		// Reset so the next visit to the tab tries to build it again.
    		tabConfigParent = null;
    	}
    }
    
    /**
     * On the first visit, or when the tab lost its content, a new flipper is made with the review
     * home layout as its first page. On later visits a home page currently on screen is swapped
     * for the latest reviewTabHomeLayout, which checkMyIntent may have rebuilt, and a list page is
     * refreshed in place.
     */
    protected void showTabReview() {

    	if (tabReviewParent == null || tabReviewParent.getChildCount() == 0 || tabReviewViewFlipper == null) {
			
    		tabReviewParent = (LinearLayout) findViewById( R.id.tabReview);
			tabReviewParent.removeAllViews();
			tabReviewViewFlipper = (ViewFlipper) inflater.inflate( R.layout.template_view_flipper, null);
			tabReviewParent.addView( tabReviewViewFlipper);
			reviewTabHomeLayout = getReviewLayout();
			tabReviewViewFlipper.addView(reviewTabHomeLayout);
			
		} else if (tabReviewViewFlipper != null) {
	
			
			View v = tabReviewViewFlipper.getCurrentView();
			if (v != null) {
				if( v instanceof ReviewTabHomeLayout) {
					tabReviewViewFlipper.removeAllViews();
					tabReviewViewFlipper.addView(reviewTabHomeLayout);
					// Animations are cleared so swapping in the home page happens without a
					// visible flip.
					tabReviewViewFlipper.setInAnimation(null);
					tabReviewViewFlipper.setOutAnimation(null);
					tabReviewViewFlipper.showNext();
				} else if( v instanceof RefreshableLinearLayout) {
					((RefreshableLinearLayout) v).refresh();
				}
				tabReviewViewFlipper.invalidate();
			}
		}
    }
    
    /**
     * Inflates a new review home layout, wires its icon clicks to onReviewTopicIconClick and fills
     * it from the helper before returning it.
     */
    private ReviewTabHomeLayout getReviewLayout() {
    	ReviewTabHomeLayout result = (ReviewTabHomeLayout) inflater.inflate(R.layout.template_review_tab_home_layout, null);
		result.setInflater(inflater);
		result.setListener(new View.OnClickListener() {

    		@Override
			public void onClick(View v) {
				onReviewTopicIconClick(v);
			}
			
		});
		result.setHelper(myapp().getHelper());
		result.refresh();
		return result;
    }
    
	/**
	 * Opens one review list (starred, history or incorrect questions, chosen by the string
	 * resource id) as a second page on the review flipper. Any list page already open is dropped
	 * first, so the flipper never holds more than the home page and one list; for example with 3
	 * pages, 2 are removed before the new one is added.
	 */
	protected void review( int what) {

		if (tabReviewViewFlipper != null) {

			try {
				
				View.OnClickListener listener = new View.OnClickListener() { 
			        @Override 
					  public void onClick(View v) { 
			        	onReviewRowClick( v); 
				       } 
				 };

			
				// add refreshable linear layout
				RefreshableLinearLayout nextView = (RefreshableLinearLayout) inflater.inflate(R.layout.template_refreshable_linear_layout, null);
				// The builder decides what the list shows; the refreshable layout asks it for
				// content on each refresh.
				ReviewViewBuilder builder = null;
				if( what == R.string.starred ) {
					builder = new BuildStarredQuestionView( this, inflater, myapp().getHelper());
				} else if (what == R.string.history ) {
					builder = new BuildHistoryView( this, inflater, myapp().getHelper());
				} else if (what == R.string.incorrectQuestions) {
					builder = new BuildIncorrectQuestionView( this, inflater, myapp().getHelper());
				} else {
					String errorString = "unrecognised parameter: " + what;
					MeldenorLog.Log( "e", getLocalClassName(), "review", this, errorString);
					builder = null;
					nextView = null;
				}
				
				if (builder != null && nextView != null) {
					builder.setListener( listener);
					nextView.setBuilder(builder);
					nextView.setTitleStringResourceId( what);
					// The resource id tag records which list this page shows.
					nextView.setTag( what);
					
					nextView.refresh();
					
					// remove any views beyond the first (review selection) view
					int views = tabReviewViewFlipper.getChildCount();
					while (views > 1) {
						tabReviewViewFlipper.removeViewAt(tabReviewViewFlipper.getChildCount()-1);
						views--;
					}
					tabReviewViewFlipper.addView(nextView);
					setFlipToLeft(tabReviewViewFlipper);
					tabReviewViewFlipper.showNext();
				}
				
			} catch (Exception e) {
				MeldenorLog.Log( "e", getLocalClassName(), "review", this, e);
				showOKDialog( getString( R.string.genericErrorMessage));
				// Reset so the next visit to the tab rebuilds its flipper.
				tabReviewParent = null;
			}
		} else {
			String errorMessage = "tabReviewViewFlipper is null";
			MeldenorLog.Log( "e", getLocalClassName(), "review", this, errorMessage);
		}
	}
	
	
	/**
	 * Makes the pathway flipper on first use, then appends a page for each pathway that
	 * Pathway.getPathways returns for the number of the last page already shown. The number is -1
	 * when the flipper is empty or its last page has no Pathway tag. If a topic was just
	 * completed, its pathway's page is rebuilt in place and shown, and trophies are checked.
	 */
	protected void showTabPathway() {

		if (tabPathwayParent == null) {
			tabPathwayParent = (LinearLayout) findViewById( R.id.tabPathway);
			if (tabPathwayParent != null) {
				try {
					tabPathwayViewFlipper = (ViewFlipper) inflater.inflate( R.layout.template_view_flipper, null);
					tabPathwayParent.addView( tabPathwayViewFlipper);
				} catch( Exception e) {
					MeldenorLog.Log( "e", getLocalClassName(), "showTabPathway", this, e);			
					showOKDialog( getString( R.string.genericErrorMessage));
					tabPathwayParent = null;
				}
			} else {
				String errorMessage = "tabPathwayParent is null";
				MeldenorLog.Log( "e", getLocalClassName(), "showTabPathway", this, errorMessage);
			}

		}
		
		int maxNumberOfPathway = -1;
		int highestPathwayViewNumber = tabPathwayViewFlipper.getChildCount() - 1;
		if (highestPathwayViewNumber >= 0) {
			View v = tabPathwayViewFlipper.getChildAt( highestPathwayViewNumber);
			Object o = v.getTag();
			if (o != null && o instanceof Pathway ) {
				Pathway p = (Pathway) o;
				maxNumberOfPathway = p.getNumber();
			}			
		}
		List<Pathway> pathways = Pathway.getPathways( myapp().getHelper(), maxNumberOfPathway);
		for (Pathway pathway : pathways) {
			View tabChild = getPathwayView(pathway);
	
			tabPathwayViewFlipper.addView( tabChild);
		}
		
		// if a quiz was just finished for a topic, it should be updated on the pathway screen, so update it

		if (completedTopicId != null) {
			// Looked up again from the helper so the rebuilt page shows the scores saved by the
			// topic screen.
			Pathway pathway = Topic.getById( myapp().getHelper(), completedTopicId).getPathway( myapp().getHelper());
			if (pathway != null) {
				int max = tabPathwayViewFlipper.getChildCount();
				for (int i = 0; i < max; i++) {
					View v = tabPathwayViewFlipper.getChildAt(i);
					Pathway target = (Pathway) v.getTag();
					if (target.getId().equals(pathway.getId())) {
						View tabChild = getPathwayView(target);
						tabPathwayViewFlipper.removeViewAt(i);
						// Putting the new page back at the same index keeps the order the next and
						// previous buttons and the subtitles rely on.
						tabPathwayViewFlipper.addView(tabChild, i);
						tabPathwayViewFlipper.setDisplayedChild(i);
						checkForTrophies(completedTopicId);
						break;
					}
				}
			}
			// Cleared so the same completion is not handled again on the next visit.
			completedTopicId = null;
		}
		
		formatTabPathway();
	}

	/**
	 * Awards at most one trophy per call. Gold is checked first and needs every question correct;
	 * silver needs every question answered and no trophy yet. With 10 questions, 10 correct gives
	 * gold, while 10 answered and 7 correct gives silver. The topic is saved only when a trophy
	 * was added.
	 */
	private void checkForTrophies(String topicId) {
		Topic topic = Topic.getById(myapp().getHelper(), topicId);
		if (topic != null) {
			boolean saveTopic = false;
			if (   topic.getGold_trophy() == false
				&& topic.getNumberOfcorrect(myapp().getHelper()) == topic.getNumberOfQuestions()) {
				topic.setGold_trophy(true);
				int[] dialogOptions = new int[] { R.string.likeTopic, R.string.dislikeTopic };
				showMeldenorDialog(R.layout.meldenor_trophy_dialog_gold, getString(R.string.gotGoldTrophyMessage), null, dialogOptions);
				saveTopic = true;
			} else if (	   topic.getSilver_trophy() == false 
					    && topic.getGold_trophy() == false
						&& topic.getNumberOfAnswered(myapp().getHelper()) == topic.getNumberOfQuestions()) {
				topic.setSilver_trophy(true);
				int[] dialogOptions = new int[] { R.string.likeTopic, R.string.dislikeTopic };
				showMeldenorDialog(R.layout.meldenor_trophy_dialog_silver, getString(R.string.gotSilverTrophyMessage), null, dialogOptions);
				saveTopic = true;
			}
			if (saveTopic) {
				try {
					topic.save();
					// currentTopic is set so the like and dislike buttons of the trophy dialog
					// save onto this topic in meldenorDialogReturnedValue.
					currentTopic = topic;
				} catch (SQLException e) {
					MeldenorLog.Log( "e", getLocalClassName(), "checkForTrophies", this, e);			
				}
			}
		}
	}
	
	/**
	 * Shows the previous and next buttons only where a neighbour page exists and writes each
	 * page's position as a subtitle. With 3 pages, page 1 hides previous, page 3 hides next, page
	 * 2 shows both, and page 2's subtitle is 2, the of string, then 3.
	 */
	protected void formatTabPathway() {
		
		// set nav buttons status and sub titles in each pathway
		
		int numberOfPathways = tabPathwayViewFlipper.getChildCount();
		for (int pos = 1; pos <= numberOfPathways; pos++){
			View v = tabPathwayViewFlipper.getChildAt(pos - 1);
			if (v != null) {
				// set the tab previous/next buttons based on current view's position
				Button previousButton = (Button) v.findViewById(R.id.previousButton);
				if (previousButton != null) {
					if (numberOfPathways > 1 && pos > 1) {
						previousButton.setVisibility(View.VISIBLE);
					} else {
						previousButton.setVisibility(View.INVISIBLE);
					}
				}
				Button nextButton = (Button) v.findViewById(R.id.nextButton);
				if (nextButton != null) {
					if (numberOfPathways > 1 && pos < numberOfPathways) {
						nextButton.setVisibility(View.VISIBLE);
					} else {
						nextButton.setVisibility(View.INVISIBLE);
					}
				}
				// set the pathway sub title
				TextView subTitle = (TextView) v.findViewById( R.id.titleBarSubText);
				if (subTitle != null) {
					subTitle.setText( Integer.toString( pos) + " " + getString( R.string.of) + " " + Integer.toString( numberOfPathways));
				}
			}
		}
	}

	private BuildPathwayTabView viewPathwayBuilder;
	
	/**
	 * Builds one pathway page: topic rows call onPathwayChangeClick and the progress bar calls
	 * onProgressBarClick. The Pathway is stored as the page tag, which the delete, refresh and
	 * dialog code read back.
	 */
	protected View getPathwayView(Pathway pathway) {

		View.OnClickListener listener = new View.OnClickListener() { 
	        @Override
	        public void onClick(View v) { 
	        	onPathwayChangeClick( v); 
		    } 
		 };

		 View.OnClickListener listener_progress_bar = new View.OnClickListener() { 
		        @Override
		        public void onClick(View v) { 
		        	onProgressBarClick( v); 
			    } 
			 };

		ScrollView tabChild = viewPathwayBuilder.getView(myapp().getHelper(), pathway, listener, listener_progress_bar);

		MeldenorTextView titleBarText = (MeldenorTextView) tabChild.findViewById(R.id.titleBarText);
		if (titleBarText != null) {
			titleBarText.setText(pathway.getName());
		}
		tabChild.setTag(pathway);

		return tabChild;
	}
	    
    /**
     * Moves dialogPathway to the chosen topic, saves it, renames the current page and opens the
     * topic at its first question. If the save fails the method returns before changing the page
     * or leaving the screen.
     */
    protected void changePathway( Topic newTopic) {
    	    		    	
    	dialogPathway.setTopic( newTopic);
    	dialogPathway.setName( newTopic.getName());
		try {
			dialogPathway.save();
		} catch (SQLException ex) {
			MeldenorLog.Log(ex);
			return;
		}
		View v = tabPathwayViewFlipper.getCurrentView();
		MeldenorTextView titleBarText = (MeldenorTextView) v.findViewById(R.id.titleBarText);
		titleBarText.setText(newTopic.getName());
		// move direct to topic activity
		currentTopic = newTopic;
		showTopicActivity( newTopic.getId(), Constants.startFirstQuestionMode);
    }
    
    /**
     * Only a Pathway tag opens the dialog; that pathway is kept in dialogPathway so the chosen
     * option can start its topic.
     */
    public void onProgressBarClick(View v) {
    	
    	int[] options = new int[]{ R.string.startFirstQuestion, R.string.incorrectQuestions, R.string.close };
    	if (v != null) {
    		if (v.getTag() instanceof Pathway) {
    			dialogPathway = (Pathway) v.getTag();
				showMeldenorDialog( R.layout.meldenor_dialog, getString( R.string.chooseAnOption), null, options);
    		}
    	}
    }
	
    /**
     * Handles options from three dialogs: the progress bar dialog (start first question, incorrect
     * questions, close), the change direction dialog (yes, no) and the trophy dialog (like,
     * dislike). Close and no match no branch and do nothing.
     */
    @Override
    protected void meldenorDialogReturnedValue( int option) {
    	if (option == R.string.startFirstQuestion) {
    		showTopicActivity( dialogPathway.getTopic().getId(), Constants.startFirstQuestionMode);
    	} else if (option == R.string.incorrectQuestions) {
    		showTopicActivity( dialogPathway.getTopic().getId(), Constants.incorrectQuestionMode);
    	} else if (option == R.string.changeDirectionYes) {
    		// currentTopic was set by onPathwayChangeClick when this dialog opened.
    		changePathway( currentTopic);
    	} else if ((option == R.string.likeTopic) || (option == R.string.dislikeTopic)) {
    		if (option == R.string.likeTopic) {
    			currentTopic.setUser_liked_topic(true);
    		} else {
    			currentTopic.setUser_liked_topic( false);
    		}
    		try {
				currentTopic.save();
			} catch (SQLException e) {
				MeldenorLog.Log( "e", getLocalClassName(), "meldenorDialogReturnedValue", this, e);
			}
    	}

    }
    
	/**
	 * Stores both the clicked topic and the pathway of the page on screen, because the yes answer
	 * is handled later in meldenorDialogReturnedValue.
	 */
	public void onPathwayChangeClick(View v) {
		
		if (v != null) {
			if (v.getTag() instanceof Topic) {
				currentTopic = (Topic) v.getTag();
				dialogPathway =  (Pathway) tabPathwayViewFlipper.getCurrentView().getTag();
				int[] options = new int[]{ R.string.changeDirectionYes, R.string.changeDirectionNo };
				showMeldenorDialog( R.layout.meldenor_dialog, getString( R.string.changeDirectionQM), null, options);
			}
		}
				
	}
			
	/**
	 * Resets the search button and any row spinner on every call, then adds a page only for a new
	 * node or when the flipper does not exist yet. With no node the root categories.json is loaded
	 * under the categories key; a node holding a topics field is listed under the topics key
	 * instead, otherwise under categories.
	 */
	protected void showTabTopics(JsonNode node) {
		
		showTopicSearch(false);
		if (activeCategoryRowProgress != null) {
			activeCategoryRowProgress.setVisibility( View.GONE);
		}
		
		if (node != null || categoriesViewFlipper == null) {
			
			String listKey = "categories";
			if (node == null) {
				node = MyApp.mLoader.loadJsonFile( "", "categories.json");
			} else {
				JsonNode topicsNode = node.get("topics");
				if (topicsNode != null) {
					listKey = "topics";
				}
			}

			if (categoriesViewFlipper == null) {
				categoriesViewFlipper = (ViewFlipper) findViewById(R.id.categoriesViewFlipper);
			}
			
			categoriesViewFlipper.addView(getTabView(node, listKey));
			categoriesViewFlipper.showNext();
			cleanUpFlipper( categoriesViewFlipper, 2);
			currentCategoriesNode = node;
			// Lowering the guard here is what lets the next row click through after a drill-down.
			categoryTopicDrillDownInProcess = false;
		}
	}

	/**
	 * Wraps the table built from node in a fresh scroll view from the categories template.
	 */
	protected View getTabView(JsonNode node, String listKey) {

		ScrollView result = (ScrollView) inflater.inflate( R.layout.template_categories_tab_view, null);
		TableLayout categoriesTable = (TableLayout) result.findViewById( R.id.categoriesTable);
		getCategoriesTable( node, categoriesTable, listKey);
		return result;
	}
	
	/**
	 * Adds one row per element of the list under listKey, building category rows or topic rows to
	 * match the key. A row that already has a parent is not added again. Returns the table, or
	 * null if building failed partway.
	 */
	protected TableLayout getCategoriesTable(JsonNode node, TableLayout result, String listKey) {
		
		if (node != null) {
			try {
				JsonNode list = node.get( listKey);
				if (list != null) {
					Iterator<JsonNode> iter = list.getElements();
					TableRow row = null;
					while (iter != null && iter.hasNext()) {
						if (listKey.equals( "categories")) {
							row = getCategoryRow(iter.next());
						} else if (listKey.equals( "topics")) {
							row = getTopicRow(iter.next(), R.layout.template_topic_row);
						}
	
						if (row != null) {
							if (row.getParent() == null) {					
								result.addView(row);
							}
						}
					}
				}
			} catch (Exception e) {
				MeldenorLog.Log( "e", getLocalClassName(), "getCategoriesTable", this, e);
				result = null;
			}
		}		
		return result;
	}
	
	/**
	 * Builds a category row whose text is the name followed by the topic count, for example a name
	 * with number_of_topics 12 shows the name then (12). The tag marks whether the node has a
	 * non-empty categories list, which onCategoryRowClick uses to choose between drilling into
	 * local data and fetching topics. A node without a categories field gets a row but no tag.
	 */
	protected TableRow getCategoryRow(JsonNode node) {

		try {
			TableRow result = null;
			
			TableRow workRow = (TableRow) inflater.inflate(R.layout.template_category_row, null);
			
			if (workRow != null && node != null) {
				TextView categoryRowText = (TextView) workRow.findViewById(R.id.templateCategoryRowText);
				if (categoryRowText != null) {
					JsonNode nameNode = node.get("name");
					JsonNode numberOfTopicsNode = node.get("number_of_topics");
					String numberTopics = "";
					if (numberOfTopicsNode != null) {
						numberTopics = " (" + Integer.toString( numberOfTopicsNode.getIntValue()) + ")";
					}
					if (nameNode != null) {
						categoryRowText.setText( nameNode.getTextValue() + numberTopics);
					}
					
					JsonNode categoriesNode = node.get("categories");
					if (categoriesNode != null) {
						Iterator<JsonNode> iter = categoriesNode.getElements();
						if (iter != null) {
							CategoryRowTag tag = null;
							if( iter.hasNext()) {
								tag = new CategoryRowTag( true, node.get("id").getTextValue(), node);
							} else {
								tag = new CategoryRowTag( false, node.get("id").getTextValue(), node);
							}
							workRow.setTag(tag);
						}
					}
					result = workRow;
				}
			}
				
			return result;
			
		} catch (Exception e) {
			MeldenorLog.Log( "e", getLocalClassName(), "getCategoryRow", this, e);
		}
		
		return null;
	}


	/**
	 * Fills a topic row from the node's name, number_of_users, number_of_questions and rate, and
	 * tags it with the topic id so onTopicRowClick can open it. The icon is fetched in the
	 * background into the topic's storage directory and drawn when the handler is called. Any
	 * failure is logged and the row built so far, or null, is returned.
	 */
	protected TableRow getTopicRow( JsonNode node, int resource) {
		
		TableRow result = null;

		try {
			TableRow workRow = (TableRow) inflater.inflate( resource, null);

			if (workRow != null && node != null) {
				TextView topicRowText = (TextView) workRow.findViewById( R.id.templateTopicRowText);
				if (topicRowText != null) {
					ImageView topicRowIcon = (ImageView) workRow.findViewById( R.id.templateTopicRowIcon);
					ImageView topicRowRatingImage = (ImageView) workRow.findViewById( R.id.templateTopicRowRatingImage);
					TextView topicRowRatingText = (TextView) workRow.findViewById( R.id.templateTopicRowRatingText);
					
					String name = node.get( "name").getTextValue();
					node.get( "desc").getTextValue();
					int users = node.get( "number_of_users").getIntValue();
					int numberOfQuestions = node.get( "number_of_questions").getIntValue();
					double rate = node.get( "rate").getDoubleValue(); 
					
					// For 40 users and 12 questions this reads the played string, 40, the
					// questions string, then 12.
					topicRowRatingText.setText( getString( R.string.played) + ": " + users + 
													" " + getString( R.string.questions) + ": " + numberOfQuestions);
					int ratingBackground = DrawableUtils.getRatingBackgroundResource( rate);
					// A negative resource from DrawableUtils means no rating image for this rate,
					// so the image is removed from the layout.
					if (ratingBackground < 0) {
						topicRowRatingImage.setVisibility( View.GONE);
					} else {
						topicRowRatingImage.setVisibility( View.VISIBLE);
						topicRowRatingImage.setBackgroundResource( ratingBackground);
					}
					topicRowText.setText( name);
					
					String topic_key = node.get( "id").getTextValue();

					CategoryRowTag tag = new CategoryRowTag( false, node.get("id").getTextValue(), node);
					workRow.setTag(tag);
					result = workRow;
					
					// Anonymous classes take no constructor arguments, so the icon view is handed
					// over through a setter that returns the handler itself.
					JobHandler handler = new JobHandler() {
						
						private ImageView _iconView;
						
						@Override
						public void handleMessage(Object result) {
							CacheFile file = (CacheFile) result;
							_iconView.setImageBitmap( Cache.getBitmapFromCacheFile( file.getFile()));
						}

						public JobHandler setIconView(ImageView view) {
							_iconView = view;
							return this;
						}
					
					}.setIconView(topicRowIcon);
					
					String url_icon = JsonUtils.toString( node.get("url_icon"));
					Callable<Boolean> icon_task = new CacheFileTask( url_icon, Topic.getFileStorageDirForTopic(topic_key), handler);
					submitPriority(icon_task);
			
				}
			}
		} catch( Exception e) {
			MeldenorLog.Log( "e", getLocalClassName(), "getTopicRow", this, e);
		}
		
		
		return result;
	}
	
	protected void pushToCategoryStack( JsonNode node) {

		// Created lazily; popFromCategoryStack treats a missing stack the same as an empty one.
		if (categoryStack == null) {
			categoryStack = new Stack<JsonNode>();
		}
		
		categoryStack.push(node);
	}
	
	/**
	 * Returns null when nothing is stacked; passing that to showTabTopics leaves the current page
	 * in place.
	 */
	protected JsonNode popFromCategoryStack() {

		JsonNode result = null;
		
		if (categoryStack != null && categoryStack.isEmpty() == false) {
			result = categoryStack.pop();
		}
		
		return result;
	}
	
	/**
	 * A category with children drills into its own JSON at once; a leaf needs a network fetch and
	 * shows a spinner on the row meanwhile. The current node is pushed before drilling in so the
	 * back key can return to it, and the drill-down guard drops clicks until the new page is
	 * shown.
	 */
	public void onCategoryRowClick(View v) {
		
		if (v != null) {
			CategoryRowTag tag = null;
			if (v.getTag() instanceof CategoryRowTag) {
				tag = (CategoryRowTag) v.getTag();
			}
	
			if (tag != null && categoryTopicDrillDownInProcess == false) {
				if (tag.hasChildren()) {					
					v.setSelected( true);
					pushToCategoryStack(currentCategoriesNode);
					setFlipToLeft(categoriesViewFlipper);
					categoryTopicDrillDownInProcess = true;
					showTabTopics(tag.getJson());
				} else {
					if(internetConnection()) {	
						categoryTopicDrillDownInProcess = true;
						if (activeCategoryRowProgress != null) {
							activeCategoryRowProgress.setVisibility( View.GONE);
						}
						activeCategoryRowProgress = (ProgressBar) v.findViewById(R.id.templateCategoryRowProgressBar);
						if (activeCategoryRowProgress != null) {
							activeCategoryRowProgress.setVisibility( View.VISIBLE);
						}
						// A leaf category has no child list, so its topics come from the server;
						// the spinner stays on the row until the reply comes back, and
						// showTabTopics or the failure branch hides it.
						getTopicsForCategory(tag.getId());
					} else {
						showOKDialog( getString( R.string.requiresInternetConnection));
					}
				}
			}
		} else {
			MeldenorLog.Log( "e", getLocalClassName(), "onCategoryRowClick", this, "v is null");
		}

	}
	
	public void onTopicRowClick(View v) {
		
		if (v != null) {
			CategoryRowTag tag =  null;
			if (v.getTag() instanceof CategoryRowTag) {
				tag = (CategoryRowTag) v.getTag();
			}
			// Clicks are dropped while a category drill-down is still under way.
			if (tag.hasChildren() || categoryTopicDrillDownInProcess) {
				// ignore, this is not supposed to be possible
			} else {
				v.setSelected( true);
				// Pushed so the back key can leave the summary page and rebuild this list.
				pushToCategoryStack( currentCategoriesNode);
				setFlipToLeft(categoriesViewFlipper);
				Topic topic = Topic.getOrCreateById( myapp().getHelper(), tag.getId(), true);
				showTopicSummary( topic, categoriesViewFlipper);
			}
		} else {
			MeldenorLog.Log( "e", getLocalClassName(), "onTopicRowClick", this, "v is null");
		}
		
	}
	
	/**
	 * Shows the topic's summary as a new flipper page and makes the topic current for the author,
	 * report and trophy handlers. If the topic is not yet ready, a background TopicsLoader runs
	 * for this one topic and the summary reloads when it finishes.
	 */
	protected void showTopicSummary( Topic topic, ViewFlipper flipper) {
		
		currentTopic = topic;
		TopicSummaryLayout topicSummaryLayout = (TopicSummaryLayout) inflater.inflate( R.layout.template_topic_summary_layout, null);
		topicSummaryLayout.setInflater(inflater);
		topicSummaryLayout.build(topic, myapp().getHelper());
		topicSummaryLayout.setTag(topic);
		flipper.addView(topicSummaryLayout);
		flipper.showNext();

		if (topic.isPriorityReady() == false) {
			
			// The handler and the task both get their values through setters that return
			// themselves, because anonymous classes cannot take constructor arguments.
			GeneralTask task = new GeneralTask( new JobHandler() {
	
				private TopicSummaryLayout topicSummary;
	
				@Override
				public void handleMessage(Object result) {
					topicSummary.reload();
				}

				public JobHandler setTopicAndSummary(TopicSummaryLayout summary) {
					topicSummary = summary;
					return this;
				}
			
			}.setTopicAndSummary( topicSummaryLayout)) {
		
				private Topic topic;
				
				@Override
				public Object run(){
					ArrayList<Topic> topics = new ArrayList<Topic>();
					topics.add(topic);
					TopicsLoader loader = getTopicsLoader( topics);
					loader.run();
					return true;
				}
				
				public GeneralTask setTopic(Topic topic) {
					this.topic = topic;
					return this;
				}
			}.setTopic(topic);
			submitPriority(task);
		}		
		
	}
	
	/**
	 * Loaders use the app's shared HTTP context and helper.
	 */
	protected TopicsLoader getTopicsLoader( ArrayList<Topic> topics) {
		TopicsLoader loader = new TopicsLoader( topics, myapp().httpContext, getApplicationContext(), myapp().getHelper());
		return loader;
	}
	
	/**
	 * Saving the current tab in both fields makes the return from the topic screen land on the tab
	 * the user started from.
	 */
	@Override
	public void onStartButtonClick(View v) {
		if (v != null && v.getTag() instanceof String) {
			nextTab = tabHost.getCurrentTab();
			startTab = tabHost.getCurrentTab();
			showTopicActivity( (String) v.getTag(), Constants.nextQuestionsMode);
		} else {
			MeldenorLog.Log( "e", getLocalClassName(), "onStartButtonClick", this, "v null or unrecognised tag");
		}
	}

	/**
	 * Sends a TP0004 request for the category in the background; a successful reply becomes a new
	 * Search page, and a failure clears the drill-down guard and the row spinner so the user can
	 * try again.
	 */
	private void getTopicsForCategory(String categoryId) {

		TP0004 api = new TP0004( Config.apiUrl, categoryId, myapp().httpContext, getApplicationContext());
		ApiTask task = new ApiTask( api, new APIHandler() {

			@Override
			public void handleMessage(APIResult result) {
				if (result != null && result.isSuccess()) {
					JsonNode TP0004Node = result.getJson();
					
					// flip!									
					showTabTopics(TP0004Node);	
				} else {
					// A failed fetch shows no page, so the guard and the row's spinner are cleared here.
					categoryTopicDrillDownInProcess = false;
					if (activeCategoryRowProgress != null) {
						activeCategoryRowProgress.setVisibility( View.GONE);
					}
				}
			}
		});
		submitPriority( task);
	}

	/**
	 * Clears selected rows, then steps one page back on Search or Review; returns false when there
	 * is nothing to go back to so the caller can handle the key itself.
	 */
	@Override
	protected boolean backButtonHandled(KeyEvent event) {

		boolean result = false;
		
		if (selectedViews.size() > 0) {
			for( View v : selectedViews) {
				if (v != null) {
					v.setSelected( false);
				}
			}
			selectedViews.clear();
		}

		if ("Search".equals(currentTab) ) {
			if (categoryStack != null && categoryStack.isEmpty() == false) {
				setFlipToRight(categoriesViewFlipper);
				// The stacked node holds the page shown before the last drill-down, so showing it
				// again moves back one level.
				showTabTopics( popFromCategoryStack());
				result = true;
			}
		} else if ("Review".equals(currentTab) ) {
			if (tabReviewViewFlipper.getChildCount() > 1) {
				// With two pages the back step lands on the home page, so its counts are refreshed
				// first.
				if (tabReviewViewFlipper.getChildCount() == 2) {
					reviewTabHomeLayout.refresh();
				}
				setFlipToRight(tabReviewViewFlipper);
				// The page being left is taken before the flip and then removed, so review pages
				// do not pile up in the flipper.
				View v = tabReviewViewFlipper.getCurrentView();
				tabReviewViewFlipper.showPrevious();
				tabReviewViewFlipper.removeView( v);
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Sends the search text as a TP0006 request in an AsyncTask; nothing happens while a search
	 * runs or when the text is empty. The button is swapped for a spinner until TP0006Result
	 * restores it.
	 */
	public void onTopicSearchButton( View v) {
		if (searchRunning == false) {
			if( internetConnection() == false) {
				showOKDialog( getString(R.string.requiresInternetConnection));
			} else {
				if (v != null && v instanceof Button) {
					// Kept so showTopicSearch can show the button again when the reply is handled.
					topicSearchButton = (Button) v;
				}
				hideSoftKeyboard(v);
				if (searchProgress == null) {
					searchProgress = (ProgressBar) findViewById( R.id.searchProgress);
				}
				if (topicSearchEditText == null) {
					topicSearchEditText = (EditText) findViewById( R.id.topicSearchEditText);
				}
				if (topicSearchEditText != null) {
					awaitingSearchString = topicSearchEditText.getText().toString();
					if (awaitingSearchString != null && awaitingSearchString.length() > 0) {
			
						TP0006 api = new TP0006( Config.apiUrl, awaitingSearchString, myapp().httpContext, getApplicationContext());
						new searchTask().execute(api);
		
						topicSearchButton.setVisibility(View.GONE);
						if( searchProgress != null) {
							searchProgress.setVisibility(View.VISIBLE);
						}
						showTopicSearch(true);
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the search button and its spinner; either may be missing, since both are looked up
	 * only on the first search.
	 */
	protected void showTopicSearch(boolean searching) {
		if (searching) {
			if (topicSearchButton != null) {
				topicSearchButton.setVisibility(View.GONE);
			}
			if (searchProgress != null) {
				searchProgress.setVisibility(View.VISIBLE);
			}
		} else {
			if (topicSearchButton != null) {
				topicSearchButton.setVisibility(View.VISIBLE);
			}
			if( searchProgress != null) {
				searchProgress.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A reply that failed, had no JSON or held no topics is reported as no results with the search
	 * term quoted. Otherwise the current page is pushed and the reply is shown as a topics page.
	 * The search controls are reset in both cases.
	 */
	protected void TP0006Result( APIResult result) {

					JsonNode resultNode = null;
					JsonNode topicsNode = null;
					awaitingTP0006Id = null;
					boolean gotSearchResults = false;
					if (result != null) {
						if (result.isSuccess()) {
							resultNode = result.getJson();
							if (resultNode != null) {
								topicsNode = resultNode.get("topics");	
							}
						}
					}
					
					if (topicsNode != null) {
						Iterator<JsonNode> iter = topicsNode.getElements();
						if (iter.hasNext()) {
							gotSearchResults = true;
						}
					}
					if (gotSearchResults) {	
						pushToCategoryStack( currentCategoriesNode);
						setFlipToLeft(categoriesViewFlipper);
						showTabTopics(resultNode);	
					} else {
						showOKDialog( getString( R.string.searchTerm) + " '" + awaitingSearchString + "' " + getString(R.string.returnedNoResults));
					}
					showTopicSearch(false);
	}

	/**
	 * Only tags listed in tabReviewOptions open a list; the row is remembered so the back key can
	 * unselect it.
	 */
	@Override
	public void onTextRowClick(View v) {

		if (v != null) {
			if (v.getTag() instanceof Integer) {
				int tag = (Integer) v.getTag();
				for( int opt : tabReviewOptions) {
					if (opt == tag) {
						v.setSelected(true);
						selectedViews.add(v);
						review( tag);
						break;
					}
				}
			} else {
				MeldenorLog.Log( "e", getLocalClassName(), "onTextRowClick", this, "v has unrecognised tag");
			}
		} else {
			MeldenorLog.Log( "e", getLocalClassName(), "onTextRowClick", this, "v is null");
		}

	}

	/**
	 * Opens the pathway's topic at its next questions.
	 */
	public void onPathwayContinueButtonClick(View v) {
		
		if (v != null && v.getTag() instanceof Pathway) {
			Pathway p = (Pathway) v.getTag();
			showTopicActivity( p.getTopic().getId(), Constants.nextQuestionsMode);
		} else {
			MeldenorLog.Log( "e", getLocalClassName(), "onPathwayContinueButtonClick", this, "bad tag");
		}
	}
	
	/**
	 * The tag is passed on, but confirmDeletePathway reads the pathway from the page on screen.
	 */
	public void onPathwayDeleteButtonClick(View v) {
		// deletes pathway
		if ("Pathway".equals(currentTab) && v != null) {
			confirmDeletePathway( v.getTag() );
		}
	}

	/**
	 * Moves to the next pathway page with a left flip; only on the Pathway tab and only when there
	 * is more than one page.
	 */
	public void onNextButton( View v) {
		// shows next view in flipper
		if ("Pathway".equals(currentTab) && tabPathwayViewFlipper != null
				&& tabPathwayViewFlipper.getChildCount() > 1) {
			setFlipToLeft( tabPathwayViewFlipper);
			tabPathwayViewFlipper.showNext();
		}
	}

	/**
	 * Same as onNextButton but flips right to the previous page.
	 */
	public void onPreviousButton( View v) {
		// shows previous view in flipper
		if ("Pathway".equals(currentTab) && tabPathwayViewFlipper != null
				&& tabPathwayViewFlipper.getChildCount() > 1) {
			setFlipToRight( tabPathwayViewFlipper);
			tabPathwayViewFlipper.showPrevious();
		}
	}
	
	/**
	 * Taps during a flip are dropped; string tags are parsed by showReviewDetail.
	 */
	public void onReviewRowClick(View v) {
		
		if (v != null) {
			if (tabReviewViewFlipper.isFlipping()) {
				// ignore
			} else {
				MeldenorLog.Log( "i", getLocalClassName(), "onReviewRowClick", this, "");
				if (v.getTag() instanceof String) {
					String tag = (String) v.getTag();
					showReviewDetail( tag);
				}
			}
		}
	}
	
	/**
	 * Reads a tag of the form /type/id, where type must equal the text of the history, starred or
	 * incorrect questions string. For example /T/42 with T equal to the history text splits into T
	 * and 42 and opens history for topic 42. A tag with another slash yields three parts and is
	 * ignored. Each branch sets nextTab to 1 so a completed topic returns to the Review tab.
	 */
	protected void showReviewDetail(String tag) {
		if (tag.startsWith("/")) {
			String[] parts = tag.substring(1).split("/");
			if (parts.length == 2) {
				String type = parts[0];
				String id = parts[1];
				if (getString( R.string.history).equals( type)) {
					nextTab = 1;
					showReviewHistory(id);					
				} else if (getString( R.string.starred).equals( type)) {
					nextTab = 1;
					showTopicActivity( id, Constants.starredQuestionMode);
				} else if (getString( R.string.incorrectQuestions).equals( type)) {
					nextTab = 1;
					showTopicActivity( id, Constants.incorrectQuestionMode);
				}
			}
		}
	}
		
	/**
	 * Adds a review-mode summary page for the topic to the review flipper and makes it current, so
	 * the back key's page removal can close it.
	 */
	protected void showReviewHistory(String topicId) {

		setFlipToLeft(tabReviewViewFlipper);
		Topic topic = Topic.getOrCreateById( myapp().getHelper(), topicId, true);
		currentTopic = topic;

		TopicSummaryLayout topicSummary = (TopicSummaryLayout) inflater.inflate(R.layout.template_topic_summary_layout, null);
		topicSummary.setInflater(inflater);
		topicSummary.build(topic, myapp().getHelper());
		topicSummary.setReviewMode( true);
		
		tabReviewViewFlipper.addView(topicSummary);
		tabReviewViewFlipper.showNext();
	}
		
	/**
	 * Asks for confirmation using the name of the pathway on screen; yes deletes that page's
	 * pathway, and both buttons clear okDialogIsShowing before dismissing.
	 */
	protected void confirmDeletePathway( Object tag) {

		View current = tabPathwayViewFlipper.getCurrentView();
		if (current != null && current.getTag() instanceof Pathway) {
			Pathway p = (Pathway) current.getTag();
			final String pathwayName = p.getName();
			show2WayDialog( getString( R.string.delete) + " " + pathwayName + " " + getString( R.string.qm), getString( R.string.yes), getString( R.string.no),
			new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   okDialogIsShowing = false;
					   dialog.dismiss();
				       deletePathway( pathwayName);
				   }
				},
				new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   okDialogIsShowing = false;
						   dialog.dismiss();
					   }
				});
		} else {
			String errorMessage = "tabPathwayViewFlipper view has bad tag";
			MeldenorLog.Log( "e", getLocalClassName(), "confirmDeletePathway", this, errorMessage);
		}
	}
	
	/**
	 * Deletes the current page's pathway from storage first and removes its page only if that
	 * succeeds, then renumbers the remaining pages; the name only needs to be non-null.
	 */
	protected void deletePathway( String name) {
		
		if (name != null) {
			View toDelete = tabPathwayViewFlipper.getCurrentView();
			if (toDelete != null) {
				Pathway p = (Pathway) toDelete.getTag();
				try {
					p.delete();
					tabPathwayViewFlipper.removeView(toDelete);
					formatTabPathway();
				} catch (SQLException e) {
					MeldenorLog.Log(e);
					showOKDialog( getString(R.string.genericErrorMessage));
				}
			}

		} else {
			String errorString = "name is null";
			MeldenorLog.Log( "e", getLocalClassName(), "deletePathway", this, errorString);
		}
	}

	/**
	 * Saving the current tab in startTab and nextTab here and in the handlers below brings the
	 * user back to the same tab after the browser, mail or explanations screen.
	 */
	public void onAuthorWebsiteButtonClick( View v) {
		
		startTab = tabHost.getCurrentTab();
		nextTab = tabHost.getCurrentTab();
		launchBrowser( currentTopic.getAuthorLink());
	}
	
	public void onTellAFriendButtonClick( View v) {
		
		startTab = tabHost.getCurrentTab();
		nextTab = tabHost.getCurrentTab();
		sendEmail( null, getString( R.string.meldenorTellAFriendEmailSubject), getString( R.string.meldenorTellAFriendEmailBody));
	}
	
	public void onReportAProblemButtonClick( View v) {
		
		startTab = tabHost.getCurrentTab();
		nextTab = tabHost.getCurrentTab();
		// Empty when no topic is current, so the subject then holds only the flag string and a
		// space.
		String topicId = "";
		String topicName = "";
		if (currentTopic != null) {
			topicId = currentTopic.getId();
			topicName = currentTopic.getName();
		}
		String subject = getString( R.string.flagAQuestionOrTopic) + topicId + " " + topicName;
		sendEmail( getString( R.string.meldenorSupportEmail), subject, getString( R.string.meldenorSupportEmailBody));
	}
	
	/**
	 * Accepts a page tagged with a Pathway, using its topic, or a view tagged with a Topic
	 * directly; both open explanations in review mode.
	 */
	public void onExplanationsLayoutClick( View v) {
		
		startTab = tabHost.getCurrentTab();
		nextTab = tabHost.getCurrentTab();
		
		if (v != null) {
			if (v.getTag() instanceof Pathway ) {
				Pathway p = (Pathway) v.getTag();
				Topic t = p.getTopic();
				showTopicExplanations( t.getId(), Constants.explanationLayoutModeReview);
			} else if (v.getTag() instanceof Topic) {
				Topic t = (Topic) v.getTag();
				showTopicExplanations( t.getId(), Constants.explanationLayoutModeReview);
			} else {
				MeldenorLog.Log( "e", getLocalClassName(), "onExplanationsLayoutClick", this, "view has bad tag");
			}
		} else {
			MeldenorLog.Log( "e", getLocalClassName(), "onExplanationsLayoutClick", this, "view is null");
		}
	}
	
	/**
	 * Runs one TP0006 request off the main thread. searchRunning is set before the work starts and
	 * cleared on the main thread before the result is handled, which blocks a parallel search.
	 */
	private class searchTask extends AsyncTask<TP0006, Integer, APIResult> {

		
		@Override
		protected void onPreExecute() {
			searchRunning = true;
		}
		
		@Override
		protected APIResult doInBackground(TP0006... parms) {
			// Stays null if the request throws; TP0006Result then reports no results.
			APIResult result = null;
			try {
				TP0006 api = parms[0];
				result = api.run();				
			} catch( Exception e) {
				MeldenorLog.Log( "e", "LanderActivity", "searchTask", null, e);
			}
		
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			;
		}

		@Override
		protected void onPostExecute(APIResult result) {
			searchRunning = false;
			TP0006Result( result);
		}
	}
	
	/**
	 * Review home icons carry the topic id as a string tag and open that topic at its next
	 * questions.
	 */
	public void onReviewTopicIconClick(View v) {

		if (v != null && v.getTag() instanceof String) {
			showTopicActivity( (String) v.getTag(), Constants.nextQuestionsMode);
		} else {
			MeldenorLog.Log( "e", getLocalClassName(), "onReviewTopicIconClick", this, "view had unexpected tag");
		}
	}

	/**
	 * Called in onCreate after the tab host is found and before the tabs are added.
	 */
	protected abstract void getMyViewDetail();
}

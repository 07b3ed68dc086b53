/*
 * Robolectric tests that drive the main screen's tabs against a local ContentServer, which is
 * started on Config.apiUrl's port before each test. The helpers find views by their text, tap the
 * nearest clickable ancestor, switch tabs, read the current page of a tab's ViewFlipper and press
 * back, and each idles the main looper so that posted work runs. waitFor polls for work done on
 * background threads. play loads a topic, answers every question in TopicActivity and passes its
 * result intent back to the lander, which is how tests reach the Pathway and Review tabs with
 * data.
 */
package com.meldenor.a.v5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldenor.a.v5.activities.MainActivity;
import com.meldenor.a.v5.activities.TopicActivity;
import com.meldenor.a.v5.cacheutils.Cache;
import com.meldenor.a.v5.layoutUtils.TopicSummaryLayout;
import com.meldenor.a.v5.pojo.Config;
import com.meldenor.a.v5.pojo.Pathway;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.pojo.TopicsLoader;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.viewer.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LanderTest {

	private MyApp app;
	private ActivityController<MainActivity> controller;
	private MainActivity lander;

	@Before
	public void startApp() throws Exception {
		// Started before the activity is built, so any request made during setup reaches the
		// server.
		ContentServer.start(new URL(Config.apiUrl).getPort());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		lander = controller.get();
		app = (MyApp) lander.getApplication();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times, 10 ms apart, about ten seconds in all, and idles the main looper
		// each time so results posted from background threads reach the views; the final assert
		// fails the test on timeout.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The view under root showing text, or null. */
	static View find(View root, String text) {
		// Searches depth first, so the first match in child order wins; the text must match
		// exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the row or button showing text. */
	static void tap(View root, String text) {
		// Climbs from the text view to the first TableRow or clickable ancestor; if no view shows
		// the text, v is null and the test ends with a NullPointerException.
		View v = find(root, text);
		while (!(v instanceof TableRow) && !v.isClickable()) v = (View) v.getParent();
		v.performClick();
		// Idling runs what the click posted, such as page flips.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tab(String tag) {
		((TabHost) lander.findViewById(R.id.tabHost)).setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View page(int parent) {
		// The tab's first child is a ViewFlipper, and its current view is the page on screen.
		return ((ViewFlipper) ((ViewGroup) lander.findViewById(parent)).getChildAt(0)).getCurrentView();
	}

	private View searchPage() {
		return ((ViewFlipper) lander.findViewById(R.id.categoriesViewFlipper)).getCurrentView();
	}

	private void back() {
		// Back is sent through onKeyDown, as a key press would be, so the lander's own back
		// handling runs.
		lander.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		// Each call takes the next started intent off the queue, so calling it again gives the
		// following intent.
		return shadowOf(lander).getNextStartedActivity();
	}

	private static void dismissDialogs() {
		// Dialogs left from earlier steps, such as the trophy dialog after play, would otherwise
		// be picked up later by getLatestDialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays a topic as the topic screen does, and brings the lander back as it does. */
	private void play(String topicId, boolean rightly) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		// The topic row is saved now and then loaded from the server on this thread, before the
		// topic screen starts.
		topics.add(Topic.getOrCreateById(app.getHelper(), topicId, true));
		new TopicsLoader(topics, app.httpContext, app, app.getHelper()).run();
		// The lander is paused and stopped as it would be under the topic screen, and later
		// restarted with the intent the topic screen started.
		controller.pause().stop();
		// Questions are answered until the topic screen finishes itself.
		TopicActivity screen = TopicActivityTest.start(topicId, Constants.startFirstQuestionMode);
		while (!screen.isFinishing()) TopicActivityTest.answer(screen, rightly);
		controller.newIntent(shadowOf(screen).getNextStartedActivity()).restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnTheMeldenorTabAndOffersRatingAfterEnoughLaunches() {
		TabHost tabs = (TabHost) lander.findViewById(R.id.tabHost);
		// The app opens on the Meldenor tab, and each tag is then checked to be selectable.
		assertEquals("Meldenor", tabs.getCurrentTabTag());
		for (String tag : new String[] { "Search", "Review", "Pathway", "Config", "Meldenor" }) {
			tabs.setCurrentTabByTag(tag);
			assertEquals(tag, tabs.getCurrentTabTag());
		}
		assertNull(ShadowDialog.getLatestDialog());
		// Five stored launches and a first launch four days back: the next start counts six, below
		// seven, and the one after counts seven, which shows the dialog.
		app.getSharedPreferences("rating", Context.MODE_PRIVATE).edit().putLong("launchCount", 5).putLong("firstLaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog rating = ShadowDialog.getLatestDialog();
		// No, thanks sets dontShowAgain, so a further start shows no new dialog and the latest is
		// still the same one.
		tap(rating.findViewById(R.id.rating_noThanksBtn).getRootView(), "No, thanks");
		assertFalse(rating.isShowing());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(rating, ShadowDialog.getLatestDialog());
	}

	@Test
	public void browsesIntoSubCategoriesAndBack() {
		tab("Search");
		// Tapping a parent category replaces the list with its children, and back restores the top
		// level.
		tap(searchPage(), "Science (3)");
		assertNotNull(find(searchPage(), "Physics (2)"));
		assertNull(find(searchPage(), "History (1)"));
		back();
		assertNotNull(find(searchPage(), "History (1)"));
	}

	@Test
	public void leafCategoryListsTopicsFromTheServer() throws Exception {
		tab("Search");
		tap(searchPage(), "History (1)");
		// With the server stopped the load fails, and the test waits for the row's spinner to hide
		// again; after a restart the same tap lists the topics.
		ContentServer.stop();
		tap(searchPage(), "Ancient history (1)");
		View spinner = searchPage().findViewById(R.id.templateCategoryRowProgressBar);
		waitFor(() -> spinner.getVisibility() == View.GONE);
		ContentServer.start(new URL(Config.apiUrl).getPort());
		tap(searchPage(), "Ancient history (1)");
		waitFor(() -> find(searchPage(), "Romans") != null);
		// The row's details and the cached icon come from the server's data for the romans topic.
		assertNotNull(find(searchPage(), "Played: 60 Questions: 2"));
		waitFor(() -> Cache.exists(Topic.getFileStorageDirForTopic("romans"), "history.png"));
	}

	@Test
	public void searchesListResultsIgnoreEmptyTextAndReportNone() throws Exception {
		tab("Search");
		EditText box = (EditText) lander.findViewById(R.id.topicSearchEditText);
		View button = lander.findViewById(R.id.topicSearchButton);
		// An empty term leaves the button visible, as does a real search once its results are
		// shown.
		box.setText("");
		button.performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		box.setText("newton");
		button.performClick();
		waitFor(() -> find(searchPage(), "Forces") != null);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Back from the results returns to the category list.
		back();
		assertNotNull(find(searchPage(), "Science (3)"));

		box.setText("zzz");
		button.performClick();
		// A term with no matches brings an alert that names the term.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Search term 'zzz' returned no results.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		dismissDialogs();

		// With no active network the search alert appears at once, so no waitFor is needed.
		shadowOf((ConnectivityManager) lander.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		button.performClick();
		assertEquals("This requires an internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void topicSummaryLoadsThenStartsTheTopicAndOpensOutsideApps() throws Exception {
		tab("Search");
		tap(searchPage(), "Science (3)");
		tap(searchPage(), "Physics (2)");
		waitFor(() -> find(searchPage(), "Forces") != null);
		tap(searchPage(), "Forces");
		View summary = searchPage();
		View start = summary.findViewById(R.id.topicSummaryStartButton);
		// The start button stays hidden until the topic has loaded, then shows while the progress
		// view hides.
		assertEquals(View.GONE, start.getVisibility());
		waitFor(() -> start.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, summary.findViewById(R.id.topicSummaryProgress).getVisibility());
		assertEquals("Forces", ((TextView) summary.findViewById(R.id.topicSummaryName)).getText().toString());
		assertEquals("Pushes, pulls and Newton's laws", ((TextView) summary.findViewById(R.id.topicSummaryDescriptionTextview)).getText().toString());

		// Each button's intent is read with started() straight after its click, since started()
		// hands out intents in order.
		start.performClick();
		Intent topic = started();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("forces", topic.getStringExtra(Constants.topic_id));
		assertEquals(Constants.nextQuestionsMode, topic.getIntExtra(Constants.mode, 0));

		// The author, share and report buttons each start an outside app with the topic's details.
		summary.findViewById(R.id.topicSummaryAuthorWebsiteButton).performClick();
		assertEquals("http://localhost/authors/physics", started().getDataString());
		summary.findViewById(R.id.topicSummaryTellAFriendButton).performClick();
		assertEquals(Intent.ACTION_SEND, started().getAction());
		summary.findViewById(R.id.topicSummaryReportAProblemButton).performClick();
		Intent report = started();
		assertEquals("support@meldenor.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Problem with topic forces Forces", report.getStringExtra(Intent.EXTRA_SUBJECT));
		back();
		assertNotNull(find(searchPage(), "Energy"));

		// A summary layout without its progress bar must still show the start button once built
		// from a loaded topic; the forces row was stored by the steps above.
		TopicSummaryLayout noBar = (TopicSummaryLayout) lander.getLayoutInflater().inflate(R.layout.template_topic_summary_layout, null);
		noBar.removeView(noBar.findViewById(R.id.topicSummaryProgressBar));
		noBar.build(Topic.getById(app.getHelper(), "forces"), app.getHelper());
		assertEquals(View.VISIBLE, noBar.findViewById(R.id.topicSummaryStartButton).getVisibility());
	}

	@Test
	public void completedTopicShowsItsPathwayAndTrophyWhoseLikeIsSaved() {
		// Finishing forces with every answer right switches the lander to the Pathway tab, with
		// one page, and shows a trophy dialog.
		play("forces", true);
		assertEquals("Pathway", ((TabHost) lander.findViewById(R.id.tabHost)).getCurrentTabTag());
		View pathway = page(R.id.tabPathway);
		assertEquals("1 of 1", ((TextView) pathway.findViewById(R.id.titleBarSubText)).getText().toString());
		Dialog trophy = ShadowDialog.getLatestDialog();
		assertNotNull(trophy.findViewById(R.id.meldenorTrophyDialogIcon));
		// Liking the topic from the trophy dialog is saved on the topic together with the gold
		// trophy.
		tap(trophy.findViewById(R.id.meldenorDialogParent), "I liked this topic");
		Topic topic = Topic.getById(app.getHelper(), "forces");
		assertTrue(topic.getGold_trophy());
		assertTrue(topic.getUser_liked_topic());
	}

	@Test
	public void pathwayPagesNavigateContinueChangeDirectionAndDelete() {
		// Two topics played, with each trophy dialog dismissed, give two pathway pages.
		play("forces", false);
		dismissDialogs();
		play("elements", true);
		dismissDialogs();
		ViewFlipper pages = (ViewFlipper) ((ViewGroup) lander.findViewById(R.id.tabPathway)).getChildAt(0);
		assertEquals(2, pages.getChildCount());
		pages.setDisplayedChild(0);
		View first = pages.getCurrentView();
		// The first page hides its previous button, and next and previous flip between the two
		// pages.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.previousButton).getVisibility());
		first.findViewById(R.id.nextButton).performClick();
		assertEquals("2 of 2", ((TextView) pages.getCurrentView().findViewById(R.id.titleBarSubText)).getText().toString());
		pages.getCurrentView().findViewById(R.id.previousButton).performClick();
		assertSame(first, pages.getCurrentView());

		// Continue resumes in next-questions mode, and the explanations view adds the explanation
		// extra.
		first.findViewById(R.id.tabPathwayContinueButton).performClick();
		assertEquals(Constants.nextQuestionsMode, started().getIntExtra(Constants.mode, 0));
		first.findViewById(R.id.progressBarViewExplanationsLayout).performClick();
		assertTrue(started().hasExtra(Constants.explanation));
		String[] options = { "Start from the first question", "Incorrect questions" };
		int[] modes = { Constants.startFirstQuestionMode, Constants.incorrectQuestionMode };
		// Each tap on the progress bar opens a dialog whose option picks the mode in which forces
		// restarts.
		for (int i = 0; i < 2; i++) {
			first.findViewById(R.id.meldenorProgressBar).performClick();
			tap(ShadowDialog.getLatestDialog().findViewById(R.id.meldenorDialogParent), options[i]);
			Intent topic = started();
			assertEquals("forces", topic.getStringExtra(Constants.topic_id));
			assertEquals(modes[i], topic.getIntExtra(Constants.mode, 0));
		}

		// Picking another topic under change direction and confirming starts energy and names page
		// 1's pathway after it, keeping number 1.
		tap(first.findViewById(R.id.changeDirectionIconsParent), "Energy");
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.meldenorDialogParent), "Yes, change direction");
		assertEquals("energy", started().getStringExtra(Constants.topic_id));
		Pathway changed = Topic.getById(app.getHelper(), "energy").getPathway(app.getHelper());
		assertEquals(1, changed.getNumber());
		assertEquals("Energy", changed.getName());

		// Delete asks for confirmation that names the current topic, then drops the page and
		// leaves one pathway stored.
		first.findViewById(R.id.tabPathwayDeleteButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Energy ?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pages.getChildCount());
		assertEquals("1 of 1", ((TextView) pages.getCurrentView().findViewById(R.id.titleBarSubText)).getText().toString());
		assertEquals(1, Pathway.getPathways(app.getHelper(), 0).size());
	}

	@Test
	public void reviewHomeCountsAndListsOpenTheTopicScreen() {
		// forces is played with wrong answers, and one question is starred on the topic screen, so
		// the incorrect and starred lists both have entries.
		play("forces", false);
		dismissDialogs();
		TopicActivity screen = TopicActivityTest.start("forces", Constants.startFirstQuestionMode);
		screen.findViewById(R.id.questionStarImage).performClick();
		tab("Review");
		View home = page(R.id.tabReview);
		assertEquals("0", ((TextView) home.findViewById(R.id.numberCounterTextView)).getText().toString());
		assertNotNull(find(home, "3 incorrect questions"));
		assertNotNull(find(home, "1 starred question"));
		assertNotNull(find(home, "Forces"));
		assertNotNull(home.findViewById(R.id.questionHistoryDataPlot));

		String[] lists = { "3 incorrect questions", "1 starred question" };
		int[] modes = { Constants.incorrectQuestionMode, Constants.starredQuestionMode };
		// Each list opens a topic row whose tap starts the topic in that list's mode, and back
		// returns to the home page.
		for (int i = 0; i < 2; i++) {
			tap(page(R.id.tabReview), lists[i]);
			tap(page(R.id.tabReview), "Forces");
			assertEquals(modes[i], started().getIntExtra(Constants.mode, 0));
			back();
			assertNotNull(find(page(R.id.tabReview), "3 incorrect questions"));
		}
		// The home page's own topic row starts the topic in next-questions mode.
		tap(page(R.id.tabReview), "Forces");
		assertEquals(Constants.nextQuestionsMode, started().getIntExtra(Constants.mode, 0));
	}

	@Test
	public void historyListOpensTheTopicSummaryInReviewMode() {
		play("elements", true);
		dismissDialogs();
		tab("Review");
		ViewFlipper flipper = (ViewFlipper) ((ViewGroup) lander.findViewById(R.id.tabReview)).getChildAt(0);
		// A bare view whose tag is the history string resource id opens the history list through
		// onTextRowClick.
		lander.onTextRowClick(new View(lander) { { setTag(R.string.history); } });
		tap(flipper.getCurrentView(), "Elements");
		assertEquals("Elements", ((TextView) flipper.getCurrentView().findViewById(R.id.topicSummaryName)).getText().toString());
		// Two backs leave only the home page in the flipper.
		back();
		back();
		assertEquals(1, flipper.getChildCount());
	}

	@Test
	public void explanationsPreferenceIsKeptAcrossStarts() {
		tab("Config");
		((RadioButton) lander.findViewById(R.id.explanationRadioButtonShowIfIncorrect)).performClick();
		// Destroying and rebuilding the activity shows that the choice is stored, not just held in
		// the view.
		controller.pause().stop().destroy();
		lander = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab("Config");
		assertTrue(((RadioButton) lander.findViewById(R.id.explanationRadioButtonShowIfIncorrect)).isChecked());
		assertFalse(((RadioButton) lander.findViewById(R.id.explanationRadioButtonShowAlways)).isChecked());
	}
}

/*
 * Holds the shared values the app's classes refer to by name: key strings for bundles, settings
 * and messages, activity and request codes, mode and status numbers, display timings and limits,
 * and the top-tip resource ids. Most fields are static final, but eleven lack final and can be
 * reassigned at run time, among them debug, unknown and screenRefreshMinIntervalMs. Of the code
 * shown, only MeldenorLog reads this class, using debug to pick where a message goes and unknown
 * as the default error text.
 */
package com.meldenor.a.v5.utils;

import com.meldenor.a.viewer.R;

public class Constants {
    /**
     * Not final, so it can be switched at run time; MeldenorLog reads it on every call.
     */
    public static boolean debug = false;

    public static final String updateMode = "U";
    public static final String deleteMode = "D";
    public static final String writeMode = "W";
    /**
     * Each of these four message keys ends with a colon, the same character
     * ArrayListUtils.listToString uses as its separator, so stringToList would also split a joined
     * string at these keys.
     */
    public static final String msgSubject = "msgSubject:";
    public static final String msgBody = "msgBody:";
    public static final String msgTopicUpdated = "topicUpdated:";
    public static final String msgRibbonUpdated = "ribbonUpdated:";
    public static final String msgFileCached = "fileCached:";
    /**
     * This is a boxed Integer, like the other Integer fields here, so compare it by value with
     * equals rather than with ==.
     */
    public static final Integer topicSummaryRequested = 0;
    public static final String returnedSelection = "returnedSelection";
    /**
     * Unlike the keys around them, returnedOption and options are not final, so any class can
     * reassign them at run time.
     */
    public static String returnedOption = "returnedOption";
    public static String options = "options";
    public static final String returnedAction = "returnedAction";

    // settings keys
    public static final String userPreferencesSet = "userPreferencesSet";
    public static final String preferredTextSize = "preferredTextSize";
    /**
     * The default of 18 lies inside the range from minTextSize 10 to maxTextSize 24.
     */
    public static final Integer defaultTextSize = 18;
    public static final Integer minTextSize = 10;
    public static final Integer maxTextSize = 24;
    public static final String explanationsPreference = "explanationsPreference";

    // views
    public static final String tabMeldenor = "Meldenor";
    public static final String tabTopics = "Search";
    public static final String tabPathway = "Pathway";
    public static final String tabReview = "Review";
    public static final String tabConfig = "Config";
    public static final String tabAbout = "About";
    public static final String contentView = "contentView";
    public static final int postQuestionDelayMS = 400;
    /**
     * There are seven durations in milliseconds; final fixes only the array reference, so any code
     * can still overwrite an entry such as viewFlipSpeedMS[5], now 1000.
     */
    public static final int[] viewFlipSpeedMS = {
            400, 400, 600, 400, 400, 1000, 400
    };
    public static final int interpolatorType = 2;

    // number of days of question-level history to show
    public static final int questionHistoryDaysToShow = 7;
    /**
     * The thresholds descend from easy 75 through medium 50 to hard 25, and the default of -1 lies
     * below all of them.
     */
    public static final Double questionDifficultyBannerDefault = -1.0;
    public static final Double questionDifficultyBannerEasy = 75.0;
    public static final Double questionDifficultyBannerMedium = 50.0;
    public static final Double questionDifficultyBannerHard = 25.0;


    /**
     * These three values are negative, so none of them equals any of the activity codes 0 to 7 or
     * 32665 declared below.
     */
    public static final  int orphanedSequence = -3;
    public static final  int errorInt = -2;
    public static final  int notFoundInt = -1;
    public static final  int ribbonLanderActivity = 0;
    public static final  int userPriorityActivity = 1;
    public static final  int facebookConnectActivity = 2;
    public static final  int meldenorDialog = 3;
    public static final  int topicActivity = 4;
    public static final  int topicReviewActivity = 5;
    public static final  int billingActivity = 6;
    public static final  int flashCardMode = 6;
    public static final  int flashCardPurchaseDialog = 7;
    public static final  int facebookSingleSignon = 32665; // for facebook login

    /**
     * These are thirteen consecutive codes from 0 to 12, each distinct within this group.
     */
    public static final  int api_fileCached = 0;
    public static final  int api_CT0002 = 1;
    public static final  int api_login = 2;
    public static final  int api_RB0001 = 3;
    public static final  int api_TP0001 = 4;
    public static final  int api_CT0001 = 5;
    public static final  int api_TP0004 = 6;
    public static final  int api_TP0006 = 7;
    public static final  int api_register = 8;
    public static final  int api_facebookLogin = 9;
    public static final  int api_purchaseContent = 10;
    public static final  int api_TP0011 = 11;
    public static final  int api_BD0002 = 12;

    // return options
    public static final  int nextTopicInPath = 0;
    public static final  int changeOfPath = 1;

    // explanations layout
    public static final  int explanationLayoutModeQuestion = 0; // showing when questions are currently being asked
    public static final  int explanationLayoutModeReview = 1; // showing in review mode
    // explanations modes
    public static final  int viewExplanations = 2;

    /**
     * Correctness is held as the number 1 or 0 rather than a boolean, so it can be stored or
     * summed as a number.
     */
    public static final  int intCorrect = 1;
    public static final  int intIncorrect = 0;

    /**
     * These status values start at 1, so 0 matches none of progress, done or failed.
     */
    public static final int progress = 1;
    public static final int done = 2;
    public static final int failed = 3;

    public static final String type = "type";
    public static final String loadedBefore = "loadedBefore";

    public static final String more_progress = "more_progress";
    public static final String topicsLastModified = "topics_last_modified";
    public static final String topicsLastModifiedProgress = "topics_last_modified_progress";
    public static final String topicsForCategory = "tfc";

    public static final String ribbonsLastUpdated = "ribbonslastUpdated";

    /**
     * These six keys are not final and can be reassigned at run time, including unknown, which
     * MeldenorLog uses as its error text when no exception is given.
     */
    public static String android = "android";
    public static String platform = "platform";
    public static String UUID = "uuid";
    public static String unknown = "unknown";
    public static String result = "result";
    public static String title = "title";


    public static final String topicCompleted = "topicCompleted";
    public static final String totalTopics = "totalTopics";
    public static final String more = "more";
    public static final String next = "next";
    public static final String next_topics = "next_topics";
    public static final String number_of_topics = "number_of_topics";
    public static final String topic_id = "topic_id";
    public static final String cacheRequested = "cacheRequested";
    public static final String question_id = "question_id";
    public static final String correct = "correct";
    public static final String selected_answers = "selected_answers";
    public static final String time_taken = "time_taken";
    public static final String mode = "mode";
    public static final String icon = "icon";
    public static final String message = "message";
    public static final String text = "text";
    public static final String id = "id";
    public static final String choices = "choices";
    public static final String explanation = "explanation";
    public static final String position = "position";
    public static final String author_link = "author_link";
    public static final String files = "files";
    public static final String login = "login";
    public static final String ribbons = "ribbons";
    public static final String user_progress = "user_progress";

    public static final String categories = "categories";
    public static final String category = "category";

    public static final String questions = "questions";
    public static final Integer inSync = 0;
    public static final Integer toSync = 1;
    public static final int starQuestion = 3;
    public static final int unStarQuestion = 4;
    public static final int incorrectQuestionMode = 2; // mode from preferences: Complete the selected topic in incorrect answer mode.
    public static final int nextQuestionsMode = 3; // mode from preferences: Continue learning
    public static final int startFirstQuestionMode = 4;
    public static final int starredQuestionMode = 5;

    public static final String shareBundle = "shareBundle"; // name of bundle holding key values for sharing actions
    /**
     * Used together, this opening tag and this closing tag mark the body section of an HTML
     * string.
     */
    public static final String htmlTagBodyStart = "<body>";
    public static final String htmlTagBodyEnd = "</body>";
    /**
     * 1000 ms is one second.
     */
    public static final int dbLockWaitTimeMS = 1000;

    public static final String bundleFileName = "bundle.json";
    public static final String categoriesFilename = "categories.json";

    /**
     * Like the keys at the top of the class, start is not final.
     */
    public static String start = "Start";

    public static final String name = "name";
    public static final String desc = "desc";
    public static final String allRibbons = "*AllRibbons*"; // special ribbon id
    public static final String starred = "starred";
    public static final String url_icon = "url_icon";
    public static final String url_icon_for_bundle = "url_icon";
    public static final String topicName = "topicName";
    public static final String topics = "topics";
    public static final String deleted = "deleted";
    public static final String ribbonsLastModified = "ribbons_last_modified";

    /**
     * 2500 ms is 2.5 seconds; the field is not final, so it can be changed at run time.
     */
    public static int screenRefreshMinIntervalMs = 2500;

    /**
     * The explanation choices run from 1 to 3, so 0 matches none of them.
     */
    public static final Integer explanationsShowNever = 1;
    public static final Integer explanationsShowAlways = 2;
    public static final Integer explanationsShowIfIncorrect = 3;

    /**
     * There are eleven string resource ids, in order from topTip01 to topTip11; as with
     * viewFlipSpeedMS, the entries themselves stay writable.
     */
    public static final int[] topTips = {
            R.string.topTip01,
            R.string.topTip02,
            R.string.topTip03,
            R.string.topTip04,
            R.string.topTip05,
            R.string.topTip06,
            R.string.topTip07,
            R.string.topTip08,
            R.string.topTip09,
            R.string.topTip10,
            R.string.topTip11
    };

    // for in-app purchasing
    public static final int purchaseStatusFree = 1;
    /**
     * With purchaseStatusFree, the three purchase states take the values 1, 2 and 3.
     */
    public static final int purchaseStatusLocked = 2;
    public static final int purchaseStatusUnLocked = 3;

    public static final int allQuestionsFree = 999999;

}

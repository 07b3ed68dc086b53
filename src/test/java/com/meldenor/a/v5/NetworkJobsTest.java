/*
 * Checks the network jobs against the local ContentServer: the TP0004 category listing, the TP0006
 * search, the TP0001 topic fetch, TopicsLoader storing topics in the database, and CacheFileTask
 * downloading an icon. Asynchronous jobs run on a worker thread, and their result reaches its
 * handler only after the test idles the main looper. Icon reads are repeated while the open file
 * descriptor count is watched.
 */
package com.meldenor.a.v5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldenor.a.v5.api.APIHandler;
import com.meldenor.a.v5.api.JobHandler;
import com.meldenor.a.v5.api.TP0001;
import com.meldenor.a.v5.api.TP0004;
import com.meldenor.a.v5.api.TP0006;
import com.meldenor.a.v5.cacheutils.Cache;
import com.meldenor.a.v5.cacheutils.CacheFile;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.pojo.APIResult;
import com.meldenor.a.v5.pojo.ApiTask;
import com.meldenor.a.v5.pojo.CacheFileTask;
import com.meldenor.a.v5.pojo.Config;
import com.meldenor.a.v5.pojo.Question;
import com.meldenor.a.v5.pojo.Topic;
import com.meldenor.a.v5.pojo.TopicsLoader;

import com.sun.management.UnixOperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

	private MyApp app;

	@Before
	public void startServer() throws Exception {
		app = (MyApp) RuntimeEnvironment.getApplication();
		// Config.apiUrl must carry an explicit port, as URL.getPort gives -1 otherwise; start
		// builds a server only when none is running.
		ContentServer.start(new URL(Config.apiUrl).getPort());
	}

	private APIResult call(com.meldenor.a.v5.api.APICall api) throws Exception {
		final APIResult[] delivered = new APIResult[1];
		ApiTask task = new ApiTask(api, new APIHandler() {
			@Override
			public void handleMessage(APIResult result) {
				assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
				delivered[0] = result;
			}
		});
		// get blocks until the job has finished on the worker thread, so anything it posts is
		// already queued.
		Executors.newSingleThreadExecutor().submit(task).get();
		// Delivery must go through the main looper, never straight from the worker thread.
		assertNull("delivered before the main thread ran", delivered[0]);
		// Runs the queued main-looper messages, where the handler stores the result; null is
		// returned if nothing was posted.
		shadowOf(Looper.getMainLooper()).idle();
		return delivered[0];
	}

	private static long openFiles() {
		return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
	}

	@Test
	public void leafCategoryTopics() throws Exception {
		APIResult result = call(new TP0004(Config.apiUrl, "physics", app.httpContext, app));
		assertTrue(result.isSuccess());
		// The server derives number_of_questions from the size of the topic's question list.
		assertEquals(2, result.getJson().get("topics").size());
		assertEquals("Forces", result.getJson().get("topics").get(0).get("name").asText());
		assertEquals(3, result.getJson().get("topics").get(0).get("number_of_questions").asInt());
	}

	@Test
	public void searchWithAndWithoutResults() throws Exception {
		// Mixed case checks that matching ignores case: the server lowercases the text and each
		// topic's name plus description.
		APIResult found = call(new TP0006(Config.apiUrl, "NEWTON's", app.httpContext, app));
		assertEquals(1, found.getJson().get("topics").size());
		assertEquals("forces", found.getJson().get("topics").get(0).get("id").asText());
		// No match still succeeds with an empty array, since the server answers TP0006 with 200
		// whenever a value is given.
		APIResult none = call(new TP0006(Config.apiUrl, "no such thing", app.httpContext, app));
		assertTrue(none.isSuccess());
		assertEquals(0, none.getJson().get("topics").size());
	}

	@Test
	public void topicsLoaderStoresTopicQuestionsIconAndNextTopics() {
		DatabaseHelper helper = app.getHelper();
		Topic topic = Topic.getOrCreateById(helper, "forces", true);
		assertFalse(topic.isPriorityReady());
		ArrayList<Topic> topics = new ArrayList<Topic>();
		topics.add(topic);
		// run executes on the test thread, so everything it stores is in place before the asserts.
		new TopicsLoader(topics, app.httpContext, app, helper).run();

		topic = Topic.getById(helper, "forces");
		assertTrue(topic.isPriorityReady());
		assertEquals("Written by the physics team", topic.getAuthorMessage());
		assertEquals(3, topic.getNumberOfQuestions());
		assertEquals(2, Question.getByKey(helper, "forces-2").getNumberOfCorrectChoices());
		assertEquals(3, Question.getByKey(helper, "forces-3").getNumber());
		// Twenty icon reads may raise the descriptor count by fewer than 10, so a read that keeps
		// its stream open fails the test.
		long open = openFiles();
		for (int i = 0; i < 20; i++) assertNotNull(topic.getIcon(app));
		assertTrue("icon reads leave files open", openFiles() < open + 10);
		assertEquals(1, topic.getNextTopics(helper).size());
		assertTrue(topic.getNextTopics(helper).get(0).isPriorityReady());
	}

	@Test
	public void cachedIconReachesItsHandlerOnTheMainThread() throws Exception {
		final CacheFile[] delivered = new CacheFile[1];
		CacheFileTask task = new CacheFileTask(Config.apiUrl + "/icons/history.png", Topic.getFileStorageDirForTopic("romans"), new JobHandler() {
			@Override
			public void handleMessage(Object result) {
				assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
				delivered[0] = (CacheFile) result;
			}
		});
		assertTrue(Executors.newSingleThreadExecutor().submit(task).get());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(delivered[0].getFile().length() > 0);
		long open = openFiles();
		for (int i = 0; i < 20; i++) assertNotNull(Cache.getBitmapFromCacheFile(delivered[0].getFile()));
		assertTrue("icon reads leave files open", openFiles() < open + 10);
		// The server has no such icon and answers 404, so call, run here directly with a null
		// handler, returns false.
		assertFalse(new CacheFileTask(Config.apiUrl + "/icons/none.png", "/x", null).call());
	}

	@Test
	public void failedRequestsGiveUnsuccessfulResults() throws Exception {
		assertFalse(new TP0001(Config.apiUrl, "no-such-topic", app.httpContext, app).run().isSuccess());
		assertFalse(call(new TP0004(Config.apiUrl, "no-such-category", app.httpContext, app)).isSuccess());
		// Nothing normally listens on port 1, so the refused connection must give an unsuccessful
		// result rather than throw.
		assertFalse(new TP0004("http://localhost:1/api", "physics", app.httpContext, app).run().isSuccess());
		Topic topic = Topic.getOrCreateById(app.getHelper(), "no-such-topic", true);
		ArrayList<Topic> topics = new ArrayList<Topic>();
		topics.add(topic);
		new TopicsLoader(topics, app.httpContext, app, app.getHelper()).run();
		assertFalse(Topic.getById(app.getHelper(), "no-such-topic").isPriorityReady());
	}
}

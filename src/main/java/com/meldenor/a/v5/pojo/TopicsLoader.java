package com.meldenor.a.v5.pojo;

import android.content.Context;

import com.meldenor.a.v5.api.TP0001;
import com.meldenor.a.v5.database.DatabaseHelper;
import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.v5.utils.JsonUtils;
import com.meldenor.a.v5.utils.MeldenorLog;

import java.net.CookieManager;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * Fetches each topic's details and questions from the content server, caches its icon and marks
 * it ready; then does the same for the topics it names as next, one level deep.
 */
public class TopicsLoader {

	private final ArrayList<Topic> topics;
	private final CookieManager httpContext;
	private final Context context;
	private final DatabaseHelper helper;

	public TopicsLoader(ArrayList<Topic> topics, CookieManager httpContext, Context context, DatabaseHelper helper) {
		this.topics = topics;
		this.httpContext = httpContext;
		this.context = context;
		this.helper = helper;
	}

	/**
	 * Blocks on network calls one after another, so it must not run on the main thread. Next
	 * topics are loaded only one level deep and only when not yet ready. A topic that fails to
	 * load does not lead to its next topics.
	 */
	public void run() {
		for (Topic topic : topics) {
			JsonNode json = load(topic);
			if (json != null && json.get(Constants.next_topics) != null) {
				for (JsonNode id : json.get(Constants.next_topics)) {
					// Saved now so that the row exists before the topic's own load.
					Topic next = Topic.getOrCreateById(helper, id.asText(), true);
					if (next != null && !next.isPriorityReady()) {
						load(next);
					}
				}
			}
		}
	}

	/**
	 * Returns the topic's JSON from the server, or null when it could not be loaded.
	 */
	private JsonNode load(Topic topic) {
		APIResult result = new TP0001(Config.apiUrl, topic.getId(), httpContext, context).run();
		if (!result.isSuccess()) {
			return null;
		}
		JsonNode json = result.getJson();
		try {
			topic.updateWithJson(json);
			int number = 0;
			// number counts every question in the array from 1 and is passed to each one. For
			// example, three questions pass 1, 2 and 3, and setLoaded gets 3. A missing array
			// throws and is caught below, which leaves the topic unmarked.
			for (JsonNode q : json.get(Constants.questions)) {
				Question question = Question.getOrCreateByKey(helper, JsonUtils.toString(q.get(Constants.id)), false);
				question.updateWithJson(q, topic, ++number, true);
			}
			// The icon is fetched on this same thread, with no handler.
			boolean iconCached = new CacheFileTask(topic.getUrlIcon(), Topic.getFileStorageDirForTopic(topic.getId()), null).call();
			// A topic with no icon URL counts as having its files loaded.
			topic.setLoaded(number, iconCached || topic.getUrlIcon() == null);
			// Saved last, so an earlier failure leaves the stored topic unmarked as loaded.
			topic.save();
			return json;
		} catch (Exception e) {
			MeldenorLog.Log("e", "TopicsLoader", "load " + topic.getId(), context, e);
			return null;
		}
	}
}

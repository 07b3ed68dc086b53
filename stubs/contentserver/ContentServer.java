package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the app's content server, which can't be had here: a small HTTP server on this
 * machine that answers from content.json beside it. Under /api it serves TP0004 (the topics of a
 * category), TP0006 (the topics whose name or description holds the search text), TP0001 (one
 * topic with its details and questions) and the icon files under icons/. Unknown categories,
 * topics and files get 404.
 */
public class ContentServer {

	private static ContentServer running;

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode data;
	private final HttpServer server;

	private ContentServer(int port) throws IOException {
		data = mapper.readTree(ContentServer.class.getResourceAsStream("content.json"));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	/**
	 * Starts the server on the port, or returns the one already running.
	 */
	public static synchronized ContentServer start(int port) throws IOException {
		if (running == null) {
			running = new ContentServer(port);
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	/**
	 * Runs the server alone, on the port of the app's baseUrl string.
	 */
	public static void main(String[] args) throws IOException {
		String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"baseUrl\">[^<]*:(\\d+)/").matcher(strings);
		int port = m.find() ? Integer.parseInt(m.group(1)) : 8765;
		start(port);
		System.out.println("content server on port " + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api/".length());
		String value = parameter(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
		JsonNode answer = null;
		if (path.startsWith("icons/")) {
			InputStream icon = ContentServer.class.getResourceAsStream(path);
			if (icon != null) {
				send(exchange, 200, "image/png", readAll(icon));
				return;
			}
		} else if (path.equals("TP0004")) {
			for (JsonNode category : data.get("categories")) {
				if (category.get("id").asText().equals(value)) {
					ArrayNode topics = mapper.createArrayNode();
					for (JsonNode id : category.get("topics")) {
						topics.add(topicRow(topic(id.asText()), base));
					}
					ObjectNode result = mapper.createObjectNode();
					result.put("category", value);
					result.put("topics", topics);
					answer = result;
				}
			}
		} else if (path.equals("TP0006") && value != null) {
			ArrayNode topics = mapper.createArrayNode();
			String text = value.toLowerCase(Locale.ROOT);
			for (JsonNode topic : data.get("topics")) {
				if ((topic.get("name").asText() + "\n" + topic.get("desc").asText()).toLowerCase(Locale.ROOT).contains(text)) {
					topics.add(topicRow(topic, base));
				}
			}
			ObjectNode result = mapper.createObjectNode();
			result.put("topics", topics);
			answer = result;
		} else if (path.equals("TP0001")) {
			JsonNode topic = topic(value);
			if (topic != null) {
				ObjectNode details = topicRow(topic, base);
				for (String field : new String[] { "author_link", "author_message", "shuffle_answers", "next_topics", "questions" }) {
					details.put(field, topic.get(field));
				}
				answer = details;
			}
		}
		if (answer == null) {
			send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json", mapper.writeValueAsBytes(answer));
		}
	}

	private JsonNode topic(String id) {
		for (JsonNode topic : data.get("topics")) {
			if (topic.get("id").asText().equals(id)) {
				return topic;
			}
		}
		return null;
	}

	private ObjectNode topicRow(JsonNode topic, String base) {
		ObjectNode row = mapper.createObjectNode();
		for (String field : new String[] { "id", "name", "desc", "number_of_users", "rate" }) {
			row.put(field, topic.get(field));
		}
		row.put("number_of_questions", topic.get("questions").size());
		row.put("url_icon", base + "icons/" + topic.get("icon").asText());
		return row;
	}

	private static String parameter(String rawQuery) throws IOException {
		if (rawQuery == null || rawQuery.indexOf('=') < 0) {
			return null;
		}
		return URLDecoder.decode(rawQuery.substring(rawQuery.indexOf('=') + 1), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

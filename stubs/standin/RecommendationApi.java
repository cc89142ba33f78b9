/*
 * Stand-in for the recommendation API that MetaDataImpl.callApiforGlobalId asks for global attribute ids:
 * a small HTTP server that recommends, for each column name, the ids of the bdi_tbl_1144 global attributes
 * of that name (case aside), read from the master database.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.edm.internal.JsonToMapConveter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RecommendationApi {

	private static final Logger logger = LoggerFactory.getLogger(RecommendationApi.class.getName());
	private static final String GLOBAL_IDS = "SELECT bdi_attrib_6000 FROM bdi_tbl_1144 "
			+ "WHERE UPPER(bdi_attrib_6001) = UPPER(?) ORDER BY bdi_attrib_6000";

	public static HttpServer start(URL url) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), RecommendationApi::recommend);
		server.start();
		return server;
	}

	private static void recommend(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		try (InputStream input = exchange.getRequestBody()) {
			JSONObject request = new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
			JSONArray data = new JSONArray();
			for (Object name : request.getJSONArray("attributeList")) {
				JSONArray ids = new JSONArray();
				LinkedHashMap<Integer, Object> params = new LinkedHashMap<>();
				params.put(1, name.toString());
				List<Map<String, Object>> rows = JsonToMapConveter.getQueryResult(logger, logger, 0, 0, 0,
						"Global attributes named " + name + ": ", GLOBAL_IDS, params, 1100);
				for (Map<String, Object> row : rows) {
					ids.put(new JSONObject().put("globalAttributeId", row.get("bdi_attrib_6000")));
				}
				data.put(new JSONObject().put(name.toString(), ids));
			}
			answer.put("status", 200).put("data", data);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			answer.put("status", 500).put("errorMessage", e.getLocalizedMessage());
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(body);
		}
	}
}

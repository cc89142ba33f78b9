/*
 * Starts the stand-ins that a metasync task needs beside the master database, on 127.0.0.1:
 * the MongoDB server (mongo-java-server, memory backend) on the port of mongodb.properties,
 * and the recommendation API stand-in on the port of the url of apiconnect.properties.
 */
package standin;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class StandIns implements AutoCloseable {

	private static final Logger logger = LoggerFactory.getLogger(StandIns.class.getName());

	private final MongoServer mongoServer = new MongoServer(new MemoryBackend());
	private final HttpServer recommendationApi;

	public StandIns() throws Exception {
		mongoServer.bind("127.0.0.1", Integer.parseInt(load("mongodb.properties").getProperty("port")));
		URL url = new URL(load("apiconnect.properties").getProperty("url"));
		recommendationApi = RecommendationApi.start(url);
		logger.info("MongoDB stand-in on " + mongoServer.getLocalAddress() + ", recommendation API on " + url);
	}

	@Override
	public void close() {
		recommendationApi.stop(0);
		mongoServer.shutdownNow();
	}

	private static Properties load(String name) throws Exception {
		Properties properties = new Properties();
		try (InputStream input = StandIns.class.getClassLoader().getResourceAsStream(name)) {
			properties.load(input);
		}
		return properties;
	}

	public static void main(String[] args) throws Exception {
		new StandIns();
	}
}

/*
 * Starts the stand-ins that a metasync task needs beside the master database, on 127.0.0.1:
 * the MongoDB server (mongo-java-server, memory backend) on the port of mongodb.properties,
 * and the recommendation API stand-in on the port of the url of apiconnect.properties.
 */
package standin;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import main.castor_1100.MetaDataImpl;
import main.castor_1100.MongoDb;

public class StandIns implements AutoCloseable {

	private static final Logger logger = LoggerFactory.getLogger(StandIns.class.getName());

	private final MongoServer mongoServer = new MongoServer(new MemoryBackend());
	private final HttpServer recommendationApi;

	public StandIns() throws Exception {
		mongoServer.bind("127.0.0.1", Integer.parseInt(new MongoDb().getMongoCredentials().getProperty("port")));
		URL url = new URL(new MetaDataImpl().getApiCredentials().getProperty("url"));
		recommendationApi = RecommendationApi.start(url);
		logger.info("MongoDB stand-in on " + mongoServer.getLocalAddress() + ", recommendation API on " + url);
	}

	@Override
	public void close() {
		recommendationApi.stop(0);
		mongoServer.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		new StandIns();
	}
}

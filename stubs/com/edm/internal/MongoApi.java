/*
 * Stand-in for com.edm.internal.MongoApi of the maker's internal library: hands the work on to the
 * MongoDB server of mongodb.properties (host, port, database) through mongodb-driver-sync.
 * The environment argument ("mongo_dev") is not used.
 */
package com.edm.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bson.Document;
import org.json.JSONArray;
import org.json.JSONObject;

import com.edm.internal.model.OdppJanusResponse;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

public class MongoApi {

	private static final Properties settings = DBConnectionFactory.load("mongodb.properties");
	private static MongoClient client;

	public static void updateMongo(JSONObject update, JSONObject criteria, String collection, String env) {
		collection(collection).updateMany(Document.parse(criteria.toString()), Document.parse(update.toString()));
	}

	public static OdppJanusResponse addMongo(JSONArray documents, String collection, String env) {
		List<Document> toInsert = new ArrayList<>();
		for (Object document : documents) {
			toInsert.add(Document.parse(document.toString()));
		}
		collection(collection).insertMany(toInsert);
		return new OdppJanusResponse(Map.of("odpStatusCode", 200, "inserted", toInsert.size()));
	}

	public static OdppJanusResponse searchMongo(JSONObject query, JSONObject fields, String collection, String env) {
		List<Document> results = collection(collection).find(Document.parse(query.toString()))
				.into(new ArrayList<>());
		return new OdppJanusResponse(Map.of("mongoResult", Map.of("odpStatusCode", 200, "results", results)));
	}

	private static synchronized MongoCollection<Document> collection(String name) {
		if (client == null) {
			client = MongoClients.create(
					"mongodb://" + settings.getProperty("host") + ":" + settings.getProperty("port"));
		}
		return client.getDatabase(settings.getProperty("database")).getCollection(name);
	}
}

/*
 * Builds and stores catalog documents for one table and its columns, for the "UtmMongoMapping"
 * (tables) and "UamMongoMapping" (global attributes) collections. updateMongoInformationHive calls
 * getTableInfo, then updateMongoInformation, which builds the table document with getJsonMongo and
 * the column entries with getColumnInformation, then chooses insert or $set update. Each column
 * row also calls recommendationColumnName and updateGlobalAttributeMongo, which search, push to or
 * insert a global-attribute document. getJsonMongo must run before getColumnInformation, because
 * platformName and technology are read from its result. The HTTP helpers, checkSuccess and the
 * credential helpers are separate from this path.
 */
package main.castor_1100;

import com.edm.internal.DBConnectionFactory;
import com.edm.internal.JsonToMapConveter;
import com.edm.internal.MongoApi;
import com.edm.internal.OdppJanus;
import com.edm.internal.model.OdppJanusResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state, only a logger and a factory handle, so every method depends only on its
 * arguments, the remote services and AutoSyncInit.userId.
 */
public class MongoDb {
	/**
	 * Log lines from this class appear under MetaDataImpl's logger name, so logging configuration
	 * for that name governs them.
	 */
	final Logger logger = LoggerFactory.getLogger(MetaDataImpl.class.getName());
	final DBConnectionFactory dbConnectionFactory = DBConnectionFactory.getInstance();

	/**
	 * Marks table documents as deleted by matching each id against globalTableId, not
	 * universalTableId. An empty list makes no calls, and a null list throws NullPointerException
	 * in the loop. Ids are updated one by one, so a failure part way through leaves the earlier
	 * ids already marked "D".
	 */
	public void updateMongoDeleteStatus(ArrayList<Integer> deletedIds) throws Exception {
		String collection = "UtmMongoMapping";
		for (Integer deletedId : deletedIds) {
			logger.info("The table to be deleted from the mongodb: " + deletedId);
			logger.info("The table to be deleted from the mongodb: " + deletedId);
			JSONObject updateField = new JSONObject();
			JSONObject setQuery = new JSONObject();
			updateField.put("changeStatus", "D");
			// Wrapping the field in $set changes only changeStatus; the rest of the stored
			// document keeps its values.
			setQuery.put("$set", updateField);
			JSONObject criteria = new JSONObject();
			criteria.put("globalTableId", deletedId);
			MongoApi.updateMongo(setQuery, criteria, collection, "mongo_dev");
			logger.info("Update the table " + deletedId + "with the deleted status");
			logger.info("Updated the deleted table " + deletedId + "with the status D");
		}
	}

	/**
	 * The whole array is sent in one call, and the response data is only logged; unlike
	 * searchMongo, no status code is read here.
	 */
	public void addMongo(JSONArray insertData, String collection) throws Exception {
		OdppJanusResponse resp = MongoApi.addMongo(insertData, collection, "mongo_dev");
		logger.info("The response of add mongo api is" + resp.getData());

	}

	/**
	 * updateData is passed through unchanged, so callers must already wrap fields in an operator
	 * such as $set or $push, as every caller here does.
	 */
	public void updateMongo(JSONObject updateData, JSONObject criteria, String collection) throws Exception {
		MongoApi.updateMongo(updateData, criteria, collection, "mongo_dev");
	}

	/**
	 * Returns the "results" array from the response's "mongoResult" object and throws when its
	 * "odpStatusCode" is not 200. A missing mongoResult or results key makes org.json throw
	 * JSONException. An empty results array is the normal "not found" answer that
	 * checkGlobalColumnExists and alreadyAdded rely on.
	 */
	public JSONArray searchMongo(JSONObject queryData, JSONObject fields, String collection) throws Exception {
		OdppJanusResponse resp = MongoApi.searchMongo(queryData, fields, collection, "mongo_dev");
		Object outputPayload = resp.getData();
		// Serialising with Jackson and parsing the text back with org.json turns whatever object
		// getData returns into a navigable JSONObject.
		ObjectMapper mapper = new ObjectMapper();
		String jsonStr = mapper.writeValueAsString(outputPayload);
		JSONObject jsonObject = new JSONObject(jsonStr);
		JSONObject mongoResult = jsonObject.getJSONObject("mongoResult");
		// Taking toString before parseInt accepts the status as a number or as a string, for
		// example 200 or "200".
		if (Integer.parseInt(mongoResult.get("odpStatusCode").toString()) != 200) {
			throw new Exception("Error occurred while calling the mongo api");
		}
		JSONArray output = mongoResult.getJSONArray("results");
		return output;
	}

	/**
	 * Sends the JSON payload as the request body and returns the raw response text without
	 * checking it; checkSuccess can be applied to the result. For error status codes,
	 * HttpURLConnection.getInputStream throws an IOException, so the caller sees an exception
	 * rather than the error body.
	 */
	public String callMongoApi(JSONObject inputPayload, String method, String endpoint) throws Exception {
		HttpURLConnection connection = getApiConnection(endpoint, method);
		try {
			// The writer is closed before the input stream is requested, so the whole body is
			// flushed before the response is read.
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			writer.write(inputPayload.toString());
			writer.close();
			InputStream input = new BufferedInputStream(connection.getInputStream());
			String outputPayload = getApiResponse(input);
			return outputPayload;
		} finally {
			// releases the streams and the connection, also when a write or read fails
			connection.disconnect();
		}
	}

	/**
	 * Only configures the connection; nothing is sent until a stream is requested. The method
	 * string must be a valid HTTP method, or setRequestMethod throws ProtocolException.
	 * setDoOutput(true) is required so that callMongoApi can obtain an output stream for the body.
	 */
	public HttpURLConnection getApiConnection(String connectionUrl, String method) throws Exception {
		URL url = new URL(connectionUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setDoOutput(true);
		return connection;
	}

	/**
	 * Reads the stream to the end in 1024-char chunks, using the platform default charset. For
	 * example, 2500 chars arrive as 1024, 1024 and 452, and the next read returns -1, which ends
	 * the loop. The reader is closed here, which also closes the underlying stream.
	 */
	public String getApiResponse(InputStream input) throws Exception {
		InputStreamReader isr = new InputStreamReader(input);
		char[] charArray = new char[1024];
		StringBuffer sb = new StringBuffer();
		int numCharsRead;
		while ((numCharsRead = isr.read(charArray)) > 0) {
			sb.append(charArray, 0, numCharsRead);
		}
		isr.close();
		return sb.toString();
	}

	/**
	 * Expects a top-level JSON object with a "status" field. A missing field makes toString throw
	 * NullPointerException, and a non-object body makes the cast throw ClassCastException. It
	 * reads "status", not the mongoResult.odpStatusCode used by searchMongo.
	 */
	public void checkSuccess(String outPayload) throws Exception {
		logger.info("The payload send by the api is " + outPayload);
		JSONParser jsonParser = new JSONParser();
		org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) jsonParser.parse(outPayload);
		if (Integer.parseInt(jsonObject.get("status").toString()) != 200) {
			throw new Exception("Error occurred while calling the mongo api");
		}
	}

	/**
	 * Loads mongodb.properties from the classpath. If the resource is absent, getResourceAsStream
	 * gives null and Properties.load throws NullPointerException. try-with-resources closes the
	 * stream after loading.
	 */
	public Properties getMongoCredentials() throws Exception {
		Properties credentials = new Properties();
		try (InputStream input = getClass().getClassLoader().getResourceAsStream("mongodb.properties")) {
			credentials.load(input);
		}
		return credentials;
	}

	/**
	 * A property missing from the file yields null, and org.json's put with a null value leaves
	 * that key out of the JSON rather than storing null.
	 */
	public JSONObject makeAuthenticationJson(Properties authentication, String collection) {
		JSONObject authenticationJSON = new JSONObject();
		authenticationJSON.put("username", authentication.getProperty("username"));
		authenticationJSON.put("password", authentication.getProperty("password"));
		authenticationJSON.put("host", authentication.getProperty("host"));
		authenticationJSON.put("port", authentication.getProperty("port"));
		authenticationJSON.put("database", authentication.getProperty("database"));
		authenticationJSON.put("collection", collection);
		return authenticationJSON;
	}

	/**
	 * Wraps the single table's ids in one-entry maps keyed by its table name, so the map-based
	 * updateMongoInformation can be reused for one table.
	 */
	public void updateMongoInformationHive(ArrayList<Integer> mongodbPresent, Integer universalId, int globalId,
			int numberOfAttributes) throws Exception {
		DMDataDao tableInfo = getTableInfo(universalId, globalId);
		HashMap<String, Integer> universalIdsHash = new HashMap<String, Integer>();
		universalIdsHash.put(tableInfo.getTable_name(), universalId);
		HashMap<String, Integer> globalIdsHash = new HashMap<String, Integer>();
		globalIdsHash.put(tableInfo.getTable_name(), globalId);
		updateMongoInformation(tableInfo, mongodbPresent, universalIdsHash, globalIdsHash, numberOfAttributes);
	}

	/**
	 * The id maps must hold an entry for the table name; a missing entry unboxes null and throws
	 * NullPointerException. mongodbPresent decides the path: when it contains the universal id,
	 * the stored document is updated in place, and otherwise a new document with _id set to the
	 * global id is inserted.
	 */
	public void updateMongoInformation(DMDataDao dmTableId, ArrayList<Integer> mongodbPresent,
			HashMap<String, Integer> universalIds, HashMap<String, Integer> globalIds, int numberofAttributes)
			throws Exception {
		int universalId = universalIds.get(dmTableId.getTable_name());
		int globalId = globalIds.get(dmTableId.getTable_name());
		// Must run before getColumnInformation below. If the platform query returned no rows,
		// platformName is never set, and data.get("platformName") throws JSONException.
		JSONObject data = getJsonMongo(dmTableId, universalId, globalId);
		data.put("attributes", numberofAttributes);
		JSONArray dataTableAccessParams = getDataTableAccessParams();
		data.put("dataTableAccessParam", dataTableAccessParams);
		// function for adding the attributeDetails in the mongodb
		JSONArray columnInformation = getColumnInformation(dmTableId, universalId,
				data.get("platformName").toString(), data.get("technology").toString());
		data.put("attributesDetails", columnInformation);
		// A new table gets a full one-element replicationDetails array and the null event fields.
		// An existing table only has element 0 of its stored array replaced, and the $set below
		// omits replicationDetails, so any later elements survive.
		if (!mongodbPresent.contains(universalId)) {
			data.put("noOfReplication", 1);
			data.put("replicationDetails", getReplicationDetails(columnInformation, data, numberofAttributes, true));
			data.put("eventMapped", JSONObject.NULL);
			data.put("eventMappedTo", JSONObject.NULL);
		} else {
			updateReplicationDetails(getReplicationDetails(columnInformation, data, numberofAttributes, false),
					globalId);
		}
		// totalRecords is removed only after getReplicationDetails has copied it, so the count is
		// kept in the replication entry but not at the top level of the table document.
		data.remove("totalRecords");
		if (mongodbPresent.contains(universalId)) {
			JSONObject criteria = new JSONObject();
			criteria.put("globalTableId", data.get("globalTableId"));
			JSONObject setQuery = new JSONObject();
			setQuery.put("$set", data);
			updateMongo(setQuery, criteria, "UtmMongoMapping");
		} else {
			// _id is the string form of the global id, for example 42 becomes "42", and is set
			// only on insert; the update path matches on globalTableId instead.
			data.put("_id", Integer.toString(globalId));
			JSONArray toAdd = new JSONArray();
			toAdd.put(data);
			addMongo(toAdd, "UtmMongoMapping");
		}
		logger.info("Added the record for table with the id " + universalId + " in mongodb");
		logger.info("Added the record for table with the id " + universalId + " in mongodb");
	}

	/**
	 * Turns each non-deleted column row of the table into a JSON entry; rows whose bdi_attrib_919
	 * is null count as 'I' through coalesce and are included. Each entry triggers a storage-name
	 * query and global-attribute registration before it is added. Any failure is printed and
	 * rethrown as a plain Exception with a fixed message, so the original cause survives only in
	 * the printed stack trace.
	 */
	public JSONArray getColumnInformation(DMDataDao dmTableId, int universalId, String platformName, String technology)
			throws Exception {
		try {
			JSONArray columnsArray = new JSONArray();
			String columnQuery = "SELECT bdi_attrib_911, bdi_attrib_6190, bdi_attrib_6000, bdi_attrib_920,"
					+ "bdi_attrib_914, bdi_attrib_912, bdi_attrib_925, bdi_attrib_913, bdi_attrib_922, bdi_attrib_921, bdi_attrib_916, bdi_attrib_6159,"
					+ "bdi_attrib_928, bdi_attrib_801,bdi_attrib_47,bdi_attrib_927,bdi_attrib_918 from bdi_tbl_1145 where bdi_attrib_8000=? and coalesce(bdi_attrib_919,'I') != 'D'";

			logger.info("Running the following query to grab the information about the table: " + columnQuery);
			logger.info("Running the following query to grab the information about the table: " + columnQuery);
			OdppJanus odppJanus = new OdppJanus();
			// the id is an int, so it is put into the query text directly
			columnQuery = columnQuery.replaceFirst("\\?", "" + universalId);
			logger.info("the q1 is " + columnQuery);
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, columnQuery);
			List<Map<String, Object>> dataPrepResult = JsonToMapConveter.getObject(resp.getData());
			for (Map<String, Object> res : dataPrepResult) {
				JSONObject data = new JSONObject();
				data.put("columnName", res.get("bdi_attrib_911"));
				data.put("mappingKey", res.get("bdi_attrib_6190"));
				data.put("globalAttributeId", res.get("bdi_attrib_6000"));
				// bdi_attrib_6000 must arrive as an Integer; a null value or another numeric type
				// makes this line throw, which aborts the whole method. One extra query runs for
				// each column.
				data.put("storageName", recommendationColumnName(((Integer) res.get("bdi_attrib_6000")).intValue()));
				data.put("ordinalNo", res.get("bdi_attrib_920"));
				data.put("columnDesc", res.get("bdi_attrib_914"));
				data.put("columnDataType", res.get("bdi_attrib_912"));
				data.put("piiAttributeMap", res.get("bdi_attrib_925"));
				data.put("dateFormat", res.get("bdi_attrib_913"));
				data.put("columnDataPrecision", res.get("bdi_attrib_922"));
				data.put("columnDataLength", res.get("bdi_attrib_921"));
				data.put("columnNullable", res.get("bdi_attrib_916"));
				data.put("mandatoryFlag", res.get("bdi_attrib_6159"));
				data.put("timestampKey", res.get("bdi_attrib_928"));
				data.put("platformName", platformName);
				data.put("technology", technology);
				data.put("tableType", "Raw_source");
				data.put("tableName", dmTableId.getTable_name());
				data.put("createdById", res.get("bdi_attrib_47"));
				data.put("position", res.get("bdi_attrib_920"));
				data.put("updateById", res.get("bdi_attrib_927"));
				data.put("uniqueKeyFlag", res.get("bdi_attrib_918"));
				data.put("attributeName", res.get("bdi_attrib_911"));
				data.put("description", res.get("bdi_attrib_914"));
				data.put("refKeyTable", dmTableId.getTable_name());
				data.put("minValue", JSONObject.NULL);
				data.put("maxValues", JSONObject.NULL);
				data.put("validValues", JSONObject.NULL);
				data.put("distinctValues", JSONObject.NULL);
				data.put("identificationAttributeMapping", JSONObject.NULL);
				data.put("identificationAttributeGroup", JSONObject.NULL);
				data.put("uniqueAttribute", AutoSyncInit.userId);
				// Called before the entry is added, and addGlobalAttributeColumn adds four null
				// keys to this same object. Columns that were not already registered therefore
				// carry those keys in attributesDetails as well, while columns already present do
				// not.
				updateGlobalAttributeMongo(data);
				columnsArray.put(data);
			}
			return columnsArray;
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Could not connect get the column information about the table for inserting into mongodb");
			logger.info("Could not connect get the column information about the table for inserting into mongodb");
			throw new Exception(
					"Could not connect get the column information about the the table for inserting into mongodb");
		}

	}

	/**
	 * Skips columns whose mappingKey already appears in the expand array of the document for their
	 * globalAttributeId. Otherwise the column is appended to that document or becomes a new one.
	 */
	public void updateGlobalAttributeMongo(JSONObject data) throws Exception {
		if (alreadyAdded(data)) {
			logger.info("The global attribute id for the column is already added so returning as it is");
			return;
		}
		logger.info("Column is not mapped to global id");
		logger.info("Mapping the column  " + data.get("columnName") + " with the global id "
				+ data.get("globalAttributeId"));
		addGlobalAttributeColumn(data);
	}

	/**
	 * When a document for the globalAttributeId exists, the column is appended to its expand
	 * array. Otherwise a new document is built with the column as its only expand element. A new
	 * column therefore costs two searches, alreadyAdded and then checkGlobalColumnExists, before
	 * the write.
	 */
	public void addGlobalAttributeColumn(JSONObject data) throws Exception {
		String collection = "UamMongoMapping";
		JSONArray toAdd = new JSONArray();
		data.put("attributeDataClassification", JSONObject.NULL);
		data.put("attributeDataLine", JSONObject.NULL);
		data.put("attributeGroupName", JSONObject.NULL);
		data.put("businessDomain", JSONObject.NULL);
		if (checkGlobalColumnExists(data.get("globalAttributeId").toString())) {
			logger.info("Pushing the attribute to the end of an array");
			pushColumn(data);
		} else {
			logger.info("The global attribute does not exists, meaning column itself is global attribute");
			JSONObject insertingData = makeColumnGlobalAttributeData(data);
			toAdd.put(insertingData);
			addMongo(toAdd, collection);
		}
	}

	/*
	 * pushing the data at the end of an array
	 */
	public void pushColumn(JSONObject data) throws Exception {
		// $push appends the whole column object to the expand array of each document matching
		// globalAttributeId. Nothing here prevents duplicates; the alreadyAdded check in
		// updateGlobalAttributeMongo is the only guard.
		String collection = "UamMongoMapping";
		JSONObject criteria = new JSONObject();
		criteria.put("globalAttributeId", data.get("globalAttributeId"));
		JSONObject pushQuery = new JSONObject();
		JSONObject updateField = new JSONObject();
		updateField.put("expand", data);
		pushQuery.put("$push", updateField);
		updateMongo(pushQuery, criteria, collection);
	}

	/*
	 * Checks if the column is added to globalattributes in mongodb for this we can
	 * use the query as well
	 */
	public boolean checkGlobalColumnExists(String globalAttributeId) throws Exception {
		// The id string must parse as an int, or NumberFormatException is thrown. The query uses
		// the int value, which matches the int globalAttributeId stored by
		// makeColumnGlobalAttributeData.
		String collection = "UamMongoMapping";
		int global = Integer.parseInt(globalAttributeId);
		boolean globalExists = false;
		/*
		 * Constructing JSON payload
		 */
		JSONArray fields = new JSONArray();
		fields.put("globalAttributeId");

		JSONObject globalId = new JSONObject();
		globalId.put("globalAttributeId", global);

		// A null projection is passed; only whether any document comes back matters.
		JSONArray outputData = searchMongo(globalId, null, collection);
		if (outputData.length() > 0) {
			globalExists = true;
		}
		return globalExists;
	}

	// checks if the column is attached to the globalcolumnattributes using the
	// global attribute ids
	public boolean alreadyAdded(JSONObject data) throws Exception {
		// The query is {globalAttributeId: id, expand: {$elemMatch: {mappingKey: key}}}. For
		// example, a document whose expand holds mappingKey "a" and "b" matches key "b", so the
		// result is true. The same $elemMatch object is also passed as the projection argument,
		// but only the result count is used.
		logger.info("Checking if the attribute is already added or not");
		String collection = "UamMongoMapping";
		boolean present = false;
		JSONArray fields = new JSONArray();
		fields.put("globalAttributeId");
		JSONObject queryData = new JSONObject();
		queryData.put("globalAttributeId", data.get("globalAttributeId"));
		JSONObject mapping = new JSONObject();
		mapping.put("mappingKey", data.get("mappingKey"));
		JSONObject elemMatch = new JSONObject();
		elemMatch.put("$elemMatch", mapping);
		queryData.put("expand", elemMatch);
		logger.info(String.valueOf(queryData));
		JSONArray outputPayload = searchMongo(queryData, elemMatch, collection);
		if (outputPayload.length() > 0)
			present = true;
		return present;
	}

	/*---------------------------------------Functions for making the dataAccessTable---------------------------*/

	public JSONArray getDataTableAccessParams() {
		// Takes no input and always returns one element with all three flags 0 and every other
		// setting null.
		JSONArray jsonArray = new JSONArray();
		JSONObject data = new JSONObject();
		data.put("isFileCompressionFlag", 0);
		data.put("isEncryptedFlag", 0);
		data.put("isMergeFlag", 0);
		data.put("compressionType", JSONObject.NULL);
		data.put("decompressionPassword", JSONObject.NULL);
		data.put("decryptionProgramName", JSONObject.NULL);
		data.put("decryptionInputParam", JSONObject.NULL);
		data.put("decryptionSourceCodeLanguage", JSONObject.NULL);
		data.put("decryptionProgramPath", JSONObject.NULL);
		data.put("mergeInputParam", JSONObject.NULL);
		data.put("mergeFilesCodeLanguage", JSONObject.NULL);
		data.put("mergeFileName", JSONObject.NULL);
		data.put("decompressionFileName", JSONObject.NULL);
		data.put("decompressionSourceCodeLanguage", JSONObject.NULL);
		data.put("decompressionInputParam", JSONObject.NULL);
		data.put("encryptionType", JSONObject.NULL);
		jsonArray.put(data);
		return jsonArray;
	}

	/**
	 * Starts the table document from tableInfo, then fills platform and database fields from a
	 * join query on the universal id. Each row overwrites the same six keys, so with several rows
	 * the last one wins, and with none these keys stay absent. systemOfRecord and platformName
	 * both come from bdi_attrib_172.
	 */
	public JSONObject getJsonMongo(DMDataDao tableInfo, int universalId, int globalId) throws Exception {
		JSONObject data = new JSONObject();
		data.put("globalTableId", globalId);
		data.put("tableName", tableInfo.getTable_name());
		data.put("stdStorageTableName", tableInfo.getTable_name());
		data.put("tableLine", JSONObject.NULL);
		data.put("uniqueAttribute", AutoSyncInit.userId);
		// An empty string is used because putting null into org.json would drop the key from the
		// document.
		data.put("tableDescription", tableInfo.getTable_desc() != null ? tableInfo.getTable_desc() : "");
		data.put("extSourceFlag", "0");
		data.put("dataOrigin", JSONObject.NULL);
		data.put("tableType", "Raw_source");
		data.put("universalTableId", universalId);
		data.put("tableFormat", "RDBMS");
		data.put("dataInfo", JSONObject.NULL);
		data.put("dataSensitivityType", 0);
		data.put("enclosedBy", JSONObject.NULL);
		data.put("fileLayoutType", JSONObject.NULL);
		data.put("columnDelimiter", JSONObject.NULL);
		data.put("dataFeedFileName", JSONObject.NULL);
		data.put("dataFileNameFormat", JSONObject.NULL);
		data.put("headerFlag", JSONObject.NULL);
		data.put("_class", JSONObject.NULL);
		data.put("changeStatus", JSONObject.NULL);
		data.put("creationDate", tableInfo.getCreationtime());
		// totalRecords is later copied into the replication entry and then removed from this
		// document by updateMongoInformation.
		data.put("totalRecords", (int) tableInfo.getTable_rows());
		try {
			String tableQuery = "SELECT b.bdi_attrib_223, a.bdi_attrib_298, a.bdi_attrib_805, a.bdi_attrib_170, c.bdi_attrib_172"
					+ " from  bdi_tbl_1020 a inner join bdi_tbl_1161 b on a.bdi_attrib_223=b.bdi_attrib_223"
					+ " inner join bdi_tbl_1019 c on c.bdi_attrib_170 = a.bdi_attrib_170 where b.bdi_attrib_8000=?";
			logger.info("Running the following query to grab the information about the table: " + tableQuery);
			logger.info("Running the following query to grab the information about the table: " + tableQuery);
			OdppJanus odppJanus = new OdppJanus();
			tableQuery = tableQuery.replaceFirst("\\?", "" + universalId);
			logger.info("the q1 is " + tableQuery);
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, tableQuery);
			List<Map<String, Object>> dataPrepResult = JsonToMapConveter.getObject(resp.getData());
			for (Map<String, Object> res : dataPrepResult) {
				data.put("systemOfRecord", res.get("bdi_attrib_172"));
				data.put("platformName", res.get("bdi_attrib_172"));
				data.put("dataBaseName", res.get("bdi_attrib_298"));
				data.put("platformId", res.get("bdi_attrib_170"));
				data.put("databaseId", res.get("bdi_attrib_223"));
				data.put("technology", res.get("bdi_attrib_805"));
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Could not connect get the column information about the table for inserting into mongodb");
			logger.info("Could not connect get the column information about the table for inserting into mongodb");
			throw new Exception(
					"Could not connect get the column information about the the table for inserting into mongodb");
		}
	}

	/**
	 * Builds a one-element array that snapshots the table document's fields and the column list.
	 * updateDate is today's date in the default time zone. replicationPopUp holds the same column
	 * objects as columnInformation, not copies, so a later change to a column would show in both.
	 * It must run before totalRecords is removed from data.
	 */
	public JSONArray getReplicationDetails(JSONArray columnInformation, JSONObject data, int numberOfAttributes,
			boolean firstMetaSync) {
		JSONObject replicationData = new JSONObject();
		JSONArray replicationArray = new JSONArray();
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
		// pattern gives a four-digit year, a two-digit month and a two-digit day, separated by
		// dashes.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		replicationData.put("platformName", data.get("platformName"));
		replicationData.put("databaseName", data.get("dataBaseName"));
		replicationData.put("tableName", data.get("tableName"));
		replicationData.put("description", data.get("tableDescription"));
		replicationData.put("creationDate", data.get("creationDate"));
		replicationData.put("noOfAttributes", numberOfAttributes);
		replicationData.put("feedFormat", "RDBMS");
		replicationData.put("tableType", "Raw_source");
		replicationData.put("technology", data.get("technology"));
		replicationData.put("createdById", 0);
		replicationData.put("totalRecords", data.get("totalRecords"));
		replicationData.put("eventMappedTo", JSONObject.NULL);
		if (firstMetaSync) {
			replicationData.put("eventMappedTo", JSONObject.NULL);
		}
		replicationData.put("updateDate", dateFormat.format(date));
		replicationData.put("transferFrequency", JSONObject.NULL);
		replicationData.put("referenceKeyTable", JSONObject.NULL);
		replicationData.put("platformSourcedFrom", JSONObject.NULL);
		// Make the replicationpopup
		JSONArray replicationPopUp = new JSONArray();
		// Each element must be a JSONObject for the cast to succeed, which holds for arrays built
		// by getColumnInformation.
		for (Object individualColumn : columnInformation) {
			JSONObject column = (JSONObject) individualColumn;
			replicationPopUp.put(column);
		}
		replicationData.put("replicationPopUp", replicationPopUp);
		replicationArray.put(replicationData);
		return replicationArray;
	}

	// updating the replication details in the mongodb
	public void updateReplicationDetails(JSONArray replicationDetails, int globalId) throws Exception {
		String collection = "UtmMongoMapping";
		JSONObject jsonObject = (JSONObject) replicationDetails.get(0);
		JSONObject updateField = new JSONObject();
		JSONObject setQuery = new JSONObject();
		updateField.put("replicationDetails.0", jsonObject);
		setQuery.put("$set", updateField);
		JSONObject criteria = new JSONObject();
		criteria.put("globalTableId", globalId);
		updateMongo(setQuery, criteria, collection);
	}

	/**
	 * The ids are set before querying, so they are present even when no row comes back. The name,
	 * description, creation time and row count are then set from the query, with the last row
	 * winning. The casts require String values and an Integer row count, and any failure is
	 * rethrown as a plain Exception with a fixed message.
	 */
	public DMDataDao getTableInfo(int universalId, int globalId) throws Exception {
		DMDataDao tableInfo = new DMDataDao();
		tableInfo.setTable_id(universalId);
		tableInfo.setGlobalId(globalId);
		try {
			String tableQuery = "SELECT a.bdi_attrib_6172, a.bdi_attrib_6163, c.bdi_attrib_891, c.bdi_attrib_875 from"
					+ " bdi_tbl_1153 a inner join bdi_tbl_1161 b on a.bdi_attrib_6160 = b.bdi_attrib_6160"
					+ " inner join bdi_tbl_1043 c on c.bdi_attrib_8000 = b.bdi_attrib_8000" + " where b.bdi_attrib_8000=? ";
			logger.info("Running the following query to grab the information about the table: " + tableQuery);
			logger.info("Running the following query to grab the information about the table: " + tableQuery);
			OdppJanus odppJanus = new OdppJanus();
			tableQuery = tableQuery.replaceFirst("\\?", "" + universalId);
			logger.info("the q1 is " + tableQuery);
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, tableQuery);
			List<Map<String, Object>> dataPrepResult = JsonToMapConveter.getObject(resp.getData());
			for (Map<String, Object> res : dataPrepResult) {
				tableInfo.setTable_name((String) res.get("bdi_attrib_6172"));
				tableInfo.setTable_desc((String) res.get("bdi_attrib_6163"));
				tableInfo.setCreationtime((String) res.get("bdi_attrib_891"));
				tableInfo.setTable_rows(((Integer) res.get("bdi_attrib_875")).intValue());
			}
			return tableInfo;
		}

		catch (Exception e) {
			e.printStackTrace();
			logger.info(
					"Could not connect get the hive table information about the table for inserting into mongodb");
			logger.info(
					"Could not connect get the hive table information about the table for inserting into mongodb");
			throw new Exception(
					"Could not connect get the hive table information about the the table for inserting into mongodb");
		}
	}

	/**
	 * Seeds a new global-attribute document with the column as its only expand element and the
	 * variance and link counters at 1. _id is the string form and globalAttributeId the int form,
	 * for example "57" and 57. The toString calls require columnDataType and storageName to be
	 * present: a null storage name is dropped by put, so get would then throw JSONException.
	 */
	public JSONObject makeColumnGlobalAttributeData(JSONObject data) {
		JSONArray expand = new JSONArray();
		expand.put(data);
		JSONObject values = new JSONObject();
		values.put("expand", expand);
		values.put("uniqueAttribute", AutoSyncInit.userId);
		values.put("_id", data.get("globalAttributeId").toString());
		values.put("globalAttributeId", Integer.parseInt(data.get("globalAttributeId").toString()));
		values.put("min", JSONObject.NULL);
		values.put("max", JSONObject.NULL);
		values.put("_class", JSONObject.NULL);
		values.put("linkedAttribStatus", JSONObject.NULL);
		values.put("numberOfDataTypeVariancesSeen", 1);
		values.put("qualityMetricLvl", JSONObject.NULL);
		values.put("numberOfNameVariancesSeen", 1);
		values.put("numberOfTablesLinked", 1);
		values.put("attributeDataClassification", JSONObject.NULL);
		values.put("attributeGroupName", JSONObject.NULL);
		values.put("attributeDataLine", JSONObject.NULL);
		values.put("digitalDataItemMapping", JSONObject.NULL);
		values.put("scdType", JSONObject.NULL);
		values.put("attributeDataLine", JSONObject.NULL);
		values.put("importanceIndex", JSONObject.NULL);
		values.put("distinctCount", JSONObject.NULL);
		values.put("stdDataType", data.get("columnDataType").toString());
		values.put("stdStorageName", data.get("storageName").toString());
		values.put("attributeName", data.get("storageName").toString());
		values.put("description", data.get("columnDesc"));
		values.put("validValues", JSONObject.NULL);
		values.put("businessDomain", JSONObject.NULL);
		values.put("identificationAttributeGroup", JSONObject.NULL);
		values.put("identificationAttributeMapping", JSONObject.NULL);
		return values;

	}

	/*
	 * gets the storage column name for the given global attribute id
	 */
	public String recommendationColumnName(Integer globalId) throws SQLException, JsonProcessingException {
		// Binds globalId to parameter 1 through the ordered map and returns bdi_attrib_6001 of the
		// first row only. It may return null when that column is null, and rs.get(0) throws
		// IndexOutOfBoundsException when no row matches. getColumnInformation calls it once per
		// column row.
		String storageName = null;
		String query = "select bdi_attrib_6001 from bdi_tbl_1144 where bdi_attrib_6000 = ?";
		logger.info("select bdi_attrib_6001 from bdi_tbl_1144 where bdi_attrib_6000 = " + globalId);
		LinkedHashMap<Integer, Object> params = new LinkedHashMap<>();
		params.put(1, globalId);
		Logger jdbcLogger = LoggerFactory.getLogger("");
		Logger fileLogger = LoggerFactory.getLogger("");
		List<Map<String, Object>> rs = JsonToMapConveter.getQueryResult(jdbcLogger, fileLogger, 0, 0, 0, "", query,
				params, 1100);
		storageName = (String) rs.get(0).get("bdi_attrib_6001");
		return storageName;
	}
}

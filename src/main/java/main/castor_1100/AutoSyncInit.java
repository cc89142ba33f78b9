/*
 * Runs a metadata sync for one task and records its outcome on the task. init reads the task's
 * argument JSON and active user from bdi_tbl_34. execAutoMetaSync asks getDatabases which database
 * ids to process, then for each id loads its bdi_tbl_1020 rows, builds and tests a JDBC url with
 * getConnection, splits the decrypted credentials with getConnectionParameters, and passes them to
 * MetaDataImpl.getDataTables. Failures for single databases are collected into one message instead
 * of stopping the loop, and init turns that message into a success or fail status through
 * JsonToMapConveter.updateTaskDetails. The static currentDatabaseType and userId are set on each
 * run and shared by every instance.
 */
package main.castor_1100;

import com.edm.internal.Decrypt;
import com.edm.internal.JsonToMapConveter;
import com.edm.internal.OdppJanus;
import com.edm.internal.model.OdppJanusResponse;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoSyncInit {

	private JsonParser jParser = new JsonParser();
	private String connectionUrl = null;
	final Logger logger = LoggerFactory.getLogger(AutoSyncInit.class.getName());
	private String password = null;
	private String catalog = null;
	private String schema = null;
	private String tableTypes[] = { "TABLE" };
	private String driver = null;
	private String template_type = null;
	private Connection autoMetaSyncConnection = null;
	Statement autoMetaSyncStatement = null;
	PreparedStatement metaSyncStatement = null;
	/**
	 * Overwritten with the upper-cased type of each database row as execAutoMetaSync walks them.
	 */
	static String currentDatabaseType = null;
	/**
	 * Filled by init from column bdi_attrib_56 of the task row before execAutoMetaSync runs; null
	 * when that column is null.
	 */
	static String userId = null;
	private int dynamicDBIndicator = 0;

	/**
	 * Runs the metasync for the given task and records the outcome on the task.
	 *
	 * @param taskId
	 * @throws JsonProcessingException
	 */
	public void init(int taskId) throws JsonProcessingException {

		// -1 marks an id as not supplied, and getDatabases picks the sync scope from which of the
		// two is still -1.
		String platformAttribues = null;
		int databaseId = -1;
		int platformId = -1;

		try {

			String argsFetch = "SELECT bdi_attrib_562 from bdi_tbl_34 where bdi_attrib_560=" + taskId;
			// If the task row is missing, result.get(0) throws, so the catch below marks the task
			// failed and init stops before any sync.
			List<Map<String, Object>> result = JsonToMapConveter.getQueryResult(logger, logger, taskId, 0, 0,
					"Getting arguments for task ", argsFetch, null, 1100);

			// Retrieving input attributes from the execution engine

			platformAttribues = result.get(0).get("bdi_attrib_562") != null
					? result.get(0).get("bdi_attrib_562").toString()
					: null;

			logger.info("Obtained attributes: " + platformAttribues);

		} catch (Exception ex) {

			ex.printStackTrace();
			JsonToMapConveter.updateTaskDetails(logger, "fail", taskId, "Metasync",
					"Could not obtain the taskid and platfrom id attribute from the event engine", 1100);
			logger.info("Error occurred while parsing the platform id and the database id");
			return;

		}

		try {
			if (!(platformAttribues == null || platformAttribues.isEmpty())) {

				JSONParser jsonParser = new JSONParser();

				JSONObject jsonObject = (JSONObject) jsonParser.parse(platformAttribues);

				// getOrDefault yields "-1" for an absent key, so {"db_id":7} gives platformId -1
				// and databaseId 7; a non-numeric value throws NumberFormatException and the task
				// is failed by the catch below.
				platformId = Integer.parseInt(jsonObject.getOrDefault("platf_id", "-1").toString());
				databaseId = Integer.parseInt(jsonObject.getOrDefault("db_id", "-1").toString());
				logger.info("Parsed the platform id as: " + platformId + " and the database id as " + databaseId);

			} else {
				logger.info("The platform and database id sent is empty");

				platformId = -1;
				databaseId = -1;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("Error occurred while parsing the platform id");
			JsonToMapConveter.updateTaskDetails(logger, "fail", taskId, "Metasync",
					"Could not parse the database id and platform id", 1100);
			return;

		}

		try {

			List<Map<String, Object>> result = JsonToMapConveter.getQueryResult(logger, logger, taskId, 0, 0,
					"Getting active user ", "SELECT bdi_attrib_56 from bdi_tbl_34 where bdi_attrib_560 =" + taskId,
					null, 1100);

			userId = result.get(0).get("bdi_attrib_56") != null ? result.get(0).get("bdi_attrib_56").toString() : null;

			logger.info("###########id " + userId);

			// Returns null only when every resolved database went through without error; otherwise
			// the joined per-database messages become the task's failure text.
			String errorMessage = execAutoMetaSync(taskId, platformId, databaseId);
			logger.info("Error message is " + errorMessage);

			// need to update the task
			if (errorMessage == null) {
				logger.info("Metasync successful");
				JsonToMapConveter.updateTaskDetails(logger, "success", taskId, "Metasync", null, 1100);

			} else {
				JsonToMapConveter.updateTaskDetails(logger, "fail", taskId, "Metasync", errorMessage, 1100);
				return;

			}

			// the task names no database whose metasync time is recorded
			if (databaseId == -1)
				return;

			// Record the time of the last metasync on the database entry
			OdppJanus odppJanus = new OdppJanus();
			// The placeholder is replaced by text substitution, since the query goes to
			// getMasterClientApiResponse as a plain string; databaseId is an int, so only digits
			// are inserted.
			String query = "UPDATE bdi_tbl_1020 SET bdi_attrib_827 = now() WHERE bdi_attrib_223=?";
			query = query.replaceFirst("\\?", databaseId + "");

			// Runs after the task was already marked success, so an exception here reaches the
			// catch below and rewrites the task as failed with that exception's message.
			odppJanus.getMasterClientApiResponse(1100, query);

		} catch (Exception e) {
			// need to update the task as failed with error message
			JsonToMapConveter.updateTaskDetails(logger, "fail", taskId, "Metasync", e.getMessage(), 1100);
			return;

		}

	}

	/**
	 * Sets bdi_attrib_569 to 100, bdi_attrib_568 to now() and clears bdi_attrib_572 on the task
	 * row; errors are only logged, never thrown.
	 */
	private void updateSuccessTask(int taskId) {
		try {
			String succQuery = "UPDATE bdi_tbl_34 SET bdi_attrib_569=100, bdi_attrib_568 = now(), bdi_attrib_572=NULL where bdi_attrib_560="
					+ taskId;
			OdppJanus odppJanus = new OdppJanus();
			odppJanus.getMasterClientApiResponse(1100, succQuery);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getLocalizedMessage());
			logger.info("Could not write to the tbl_34 with the failure status");
		}
	}

	/**
	 * Sets bdi_attrib_569 to 25 with the message in bdi_attrib_572; a null message is concatenated
	 * as the word null inside the quotes.
	 */
	private void updateFailedTask(int taskId, String errorMessage) {
		try {

			// Quotes in the message are doubled so it stays inside the SQL literal
			String failQuery = "UPDATE bdi_tbl_34 SET bdi_attrib_569 = 25, bdi_attrib_568 = now(), bdi_attrib_572= '"
					+ (errorMessage == null ? null : errorMessage.replace("'", "''")) + "' where bdi_attrib_560="
					+ taskId;
			OdppJanus odppJanus = new OdppJanus();
			odppJanus.getMasterClientApiResponse(1100, failQuery);

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getLocalizedMessage());
			logger.info("Could not write to the tbl_34 with the failure status");
		}
	}

	/**
	 * Exceptions from getDatabases are not caught here, so they reach init's last catch and fail
	 * the task with their message.
	 */
	private String execAutoMetaSync(int taskId, int platformId, int databaseId) throws Exception {
		ArrayList databaseIdsforMetasync = getDatabases(platformId, databaseId);
		String databaseType = null;
		StringBuilder errorMessage = new StringBuilder();

		// Only getAllPlatformDatabaseId can return an empty list, when bdi_tbl_1020 has no rows;
		// getAllDatabaseIdForPlatform throws instead.
		if (databaseIdsforMetasync.size() == 0) {
			return "Could not find the database for metasync";
		}

		// Each id has its own try, so a failing database adds to errorMessage and the loop moves
		// on to the next id.
		for (Object individualDatabaseId : databaseIdsforMetasync) {
			logger.info("Metasyncing for the database: " + individualDatabaseId.toString());
			try {
				// Fetching the connection details of the database from the table

				logger.info(
						"SELECT bdi_attrib_224, bdi_attrib_298, bdi_attrib_805, bdi_attrib_170, bdi_attrib_296,bdi_attrib_295 from bdi_tbl_1020 where bdi_attrib_806=1 and bdi_attrib_223="
								+ individualDatabaseId);

				OdppJanus odppJanus = new OdppJanus();
				// Only rows with bdi_attrib_806=1 are loaded; an id with no such row is reported
				// and skipped.
				String query = "SELECT bdi_attrib_224, bdi_attrib_298, bdi_attrib_805, bdi_attrib_170, bdi_attrib_296,bdi_attrib_295 from bdi_tbl_1020 where bdi_attrib_806=1 and bdi_attrib_223="
						+ individualDatabaseId;
				OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, query);

				List<Map<String, Object>> dataTableResultSet = JsonToMapConveter.getObject(resp.getData());

				if (dataTableResultSet.size() == 0) {
					errorMessage
							.append("Could not metasync data for the database id: " + individualDatabaseId);
					continue;
				}

				// Rows are keyed by their bdi_attrib_170 value while platformIds keeps row order;
				// two rows with the same value leave the map holding the later row, which the loop
				// below then processes twice.
				HashMap<Integer, HashMap<String, String>> result = new HashMap<>();
				LinkedList<Integer> platformIds = new LinkedList<>();

				for (Map<String, Object> res1 : dataTableResultSet) {
					HashMap<String, String> oneRecord = new HashMap<>();
					// Trimmed and upper-cased so a stored " mysql" still matches the "MYSQL" case
					// in getConnection; a null column throws and fails this database.
					oneRecord.put("databaseType", res1.get("bdi_attrib_805").toString().trim().toUpperCase());
					oneRecord.put("databaseName", (String) res1.get("bdi_attrib_298"));
					oneRecord.put("databaseNamepattern", res1.get("bdi_attrib_296") != null ? res1.get("bdi_attrib_296").toString() : null);
					// The cast requires the parsed value to be an Integer; a null flag throws on
					// toString and is caught for this database.
					Integer databaseNamepatternFlag = (Integer) res1.get("bdi_attrib_295");
					oneRecord.put("databaseNamepatternFlag", databaseNamepatternFlag.toString());
					oneRecord.put("dbConnParams", (String) res1.get("bdi_attrib_224"));
					oneRecord.put("dataTechType", (String) res1.get("bdi_attrib_805"));
					int databasePlatformId = (int) res1.get("bdi_attrib_170");
					platformIds.add(databasePlatformId);
					result.put(databasePlatformId, oneRecord);
				}

				for (int i = 0; i < platformIds.size(); i++) {

					// Overwrites the parameter, whose original value mattered only for the
					// getDatabases call above.
					platformId = platformIds.get(i);

					logger.info("Obtained platform id: " + platformId);

					HashMap<String, String> resultset = result.get(platformId);
					databaseType = resultset.get("databaseType");
					currentDatabaseType = databaseType;

					logger.info("Obtained databaseType: " + databaseType);

					// Types outside ConstantParams.supportedDatabase are only logged, with nothing
					// added to errorMessage, so they do not fail the task.
					if (ConstantParams.supportedDatabase.contains(databaseType)) {

						DMDataDao dMDataDao = new DMDataDao();
						dMDataDao.setPlatform_id(platformId);
						MetaDataImpl metaDataImpl = new MetaDataImpl();

						// The flag string came from Integer.toString above, so parseInt restores
						// the stored number.
						String databaseName = DynamicDb.retrieveDatabaseName(resultset.get("databaseName"),
								resultset.get("databaseNamepattern"),
								Integer.parseInt(resultset.get("databaseNamepatternFlag")));

						if (databaseName == null || databaseName.isEmpty()) {
							logger.info("Could not get the databasename for the connection for the id " + databaseId);
							throw new Exception(
									"Could not get the databasename for the connection for the id " + databaseId);
						}

						// getConnection opens and closes a test connection, so an unreachable
						// database throws here and is recorded as failed before getDataTables
						// runs.
						String connectionUrl = getConnection(resultset.get("dbConnParams"), databaseType, databaseName);

						logger.info("The database connection url is " +connectionUrl);
						
						String[] databaseConnectionParameters = getConnectionParameters(resultset.get("dbConnParams"),
								databaseName);

						dMDataDao.setPlatform_id(platformId);

						String[] tableTypes = { "TABLE" };

						// Slots 1, 2 and 3 of the array from getConnectionParameters are the
						// login, the password and the resolved database name.
						metaDataImpl.getDataTables(platformId, connectionUrl, databaseConnectionParameters[1],
								databaseConnectionParameters[2], null, databaseConnectionParameters[3], null, null,
								tableTypes, databaseType, taskId, (Integer) individualDatabaseId);

					} else {
						logger.info("Could not metasync the database tech type: " + resultset.get("dataTechType")
								+ " not supported");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The exception text is not kept; the message holds only the database id, and the
				// cause appears just in the printed stack trace.
				errorMessage.append(
						" Could not metasync the data for the database id: " + individualDatabaseId + " | ");
			}

		}

		if (errorMessage.length() > 0)
			return errorMessage.toString();
		else
			return null;

	}

	/**
	 * Any query or mapping failure and an empty result both throw the same message, which init
	 * writes as the task's failure text.
	 */
	private ArrayList<Integer> getAllDatabaseIdForPlatform(int platfromId) throws Exception {
		ArrayList<Integer> databaseId = new ArrayList<Integer>();
		try {
			String getDbs = "SELECT bdi_attrib_223 from bdi_tbl_1020 where bdi_attrib_170=" + platfromId;
			OdppJanus odppJanus = new OdppJanus();
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, getDbs);
			List<Map<String, Object>> dataTableResultSet = JsonToMapConveter.getObject(resp.getData());

			for (Map<String, Object> res1 : dataTableResultSet) {
				databaseId.add((int) res1.get("bdi_attrib_223"));
			}

		}

		catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not obtain the database id for the platform id: " + platfromId);
		}

		if (databaseId.size() == 0) {
			throw new Exception("Could not obtain the database id for the platform id: " + platfromId);
		}

		return databaseId;
	}

	/**
	 * Builds the JDBC url for the database and checks that a connection can be opened.
	 *
	 * @param encryptedCredentials
	 * @param databaseType
	 * @param dbName
	 * @return the JDBC connection url
	 * @throws Exception
	 */
	private String getConnection(String encryptedCredentials, String databaseType, String dbName) throws Exception {

		Connection databaseConnection = null;
		String connectionUrl = null;
		try {

			// Decrypt.getDeciphered must return JSON text with host, port, login and pwd (and sid
			// for Oracle); otherwise parsing or the lookups below throw and the catch replaces the
			// cause with a generic message.
			String decryptedJsonCredential = Decrypt.getDeciphered(encryptedCredentials);

			JSONParser jsonParser = new JSONParser();

			// Transforming the decrypted credentials into json
			JSONObject jsonObject = (JSONObject) jsonParser.parse(decryptedJsonCredential);

			switch (databaseType) {
			case "MYSQL":
				Class.forName("com.mysql.jdbc.Driver");
				connectionUrl = "jdbc:mysql://" + jsonObject.get("host") + ":" + jsonObject.get("port") + "/" + dbName;
				break;

			case "SQL SERVER":
				Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
				connectionUrl = "jdbc:sqlserver://" + jsonObject.get("host") + ":" + jsonObject.get("port")
						+ ";DatabaseName=" + dbName;
				break;
			// The Oracle url takes the sid from the credentials, and dbName is not part of it.
			case "ORACLE":
				Class.forName("oracle.jdbc.driver.OracleDriver");
				connectionUrl = "jdbc:oracle:thin:@" + jsonObject.get("host") + ":" + jsonObject.get("port") + ":"
						+ jsonObject.get("sid");
				break;

			case "DB2":
				Class.forName("com.ibm.db2.jcc.DB2Driver");
				connectionUrl = "jdbc:db2://" + jsonObject.get("host") + ":" + jsonObject.get("port") + "/" + dbName;
				break;

			case "HIVE":
				connectionUrl = "jdbc:hive2://" + jsonObject.get("host") + ":" + jsonObject.get("port") + "/" + dbName;
				Class.forName("org.apache.hive.jdbc.HiveDriver");
				break;

			case "TERADATA":
				// The Teradata url carries no port; the database goes in as a url parameter.
				connectionUrl = "jdbc:teradata://" + jsonObject.get("host") + "/database=" + dbName;
				Class.forName("com.teradata.jdbc.TeraDriver");
				break;

			// A type with no case here throws, and the catch turns it into the generic connection
			// error.
			default:
				throw new Exception("Could not get the database connection");

			}

			logger.info("Connection url: " + connectionUrl);
			databaseConnection = DriverManager.getConnection(connectionUrl, jsonObject.get("login").toString(),
					jsonObject.get("pwd").toString());

			if (databaseConnection == null)
				throw new Exception("Could not get the database connection");
			// The connection serves only as a reachability check; it is closed and just the url is
			// returned to the caller.
			databaseConnection.close();

			return connectionUrl;

		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Could not get the connection with the database");
			throw new Exception("Could not get the connection with the database");
		}

	}

	/**
	 * Resolves the database ids to metasync from the given platform id and database id.
	 *
	 * @param platformId
	 * @param databaseId
	 * @return the database ids
	 * @throws Exception
	 */
	private ArrayList<Integer> getDatabases(int platformId, int databaseId) throws Exception {
		ArrayList<Integer> databaseIds = new ArrayList<Integer>();

		// Neither id given selects every database id; only a platform id selects that platform's
		// databases; a database id, with or without a platform id, selects just that one.
		if (platformId == -1 && databaseId == -1) {
			logger.info(
					"Both platfrom id and database id is not present, doing ingestion the for all the platform present");
			databaseIds = getAllPlatformDatabaseId();
		}

		else if (platformId != -1 && databaseId == -1) {

			logger.info("The platform id exists but not the database id");
			databaseIds = getAllDatabaseIdForPlatform(platformId);

		}

		else if (platformId == -1 && databaseId != -1) {

			logger.info("The database id  exists but not the platform id");
			databaseIds.add(databaseId);

		}

		else if (platformId != -1 && databaseId != -1) {
			logger.info("Both the database id and platform id exists using the databaseId for metadatasync");
			databaseIds.add(databaseId);
		}

		return databaseIds;
	}

	/**
	 * Fills a 15-slot array from the decrypted credentials: 0 host:port, 1 login, 2 pwd, 3
	 * databaseName, 4 host or sid or servicename, 5 port or schema, 6 db_type; the remaining slots
	 * stay null.
	 */
	public String[] getConnectionParameters(String encryptedCredentails, String databaseName) throws Exception {
		JSONParser jsonParser = new JSONParser();

		String parsedJson[] = new String[15];

		JSONObject decryptJsonCredential = (JSONObject) jsonParser
				.parse(Decrypt.getDeciphered(encryptedCredentails));
		HashMap<String, String> credentialsMap = new HashMap<>(decryptJsonCredential);

		// the port may be stored as a number
		parsedJson[0] = credentialsMap.get("host") + ":" + String.valueOf(credentialsMap.get("port"));
		logger.info("parsed json 0: " + parsedJson[0]);
		parsedJson[1] = credentialsMap.get("login");
		logger.info("parsed json 1: " + parsedJson[1]);
		parsedJson[2] = credentialsMap.get("pwd");
		parsedJson[3] = databaseName;

		parsedJson[4] = credentialsMap.get("host");

		// Objects.toString keeps a missing port as null rather than the text "null".
		parsedJson[5] = Objects.toString(credentialsMap.get("port"), null);

		if (credentialsMap.containsKey("db_type")) {
			parsedJson[6] = credentialsMap.get("db_type");
		}

		// A non-null schema replaces the port in slot 5.
		if (credentialsMap.containsKey("schema") && credentialsMap.get("schema") != null) {
			parsedJson[5] = credentialsMap.get("schema");
		}

		// sid takes precedence over servicename for slot 4; with neither present, slot 4 keeps the
		// host.
		if (credentialsMap.containsKey("sid") && credentialsMap.get("sid") != null) {
			parsedJson[4] = credentialsMap.get("sid");
		}

		else if (credentialsMap.containsKey("servicename") && credentialsMap.get("servicename") != null) {
			parsedJson[4] = credentialsMap.get("servicename");
		}

		logger.info("Completed this");
		logger.info(parsedJson.toString());

		return parsedJson;

	}

	/**
	 * Reads distinct ids across the whole table; unlike the per-platform lookup, an empty table
	 * returns an empty list that execAutoMetaSync reports as no database found.
	 */
	private ArrayList<Integer> getAllPlatformDatabaseId() throws Exception {
		ArrayList<Integer> databaseId = new ArrayList<Integer>();
		try {
			String getdistinctDbs = "SELECT DISTINCT bdi_attrib_223 from bdi_tbl_1020";
			OdppJanus odppJanus = new OdppJanus();
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, getdistinctDbs);
			List<Map<String, Object>> dataTableResultSet = JsonToMapConveter.getObject(resp.getData());

			for (Map<String, Object> res1 : dataTableResultSet) {
				databaseId.add((int) res1.get("bdi_attrib_223"));
			}

			return databaseId;

		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not obtain the all the databases id");
		}

	}

}

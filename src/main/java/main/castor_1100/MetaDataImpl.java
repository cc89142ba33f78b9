/*
 * Copies a source database's table and column metadata into master catalog tables, and marks what
 * was added, changed or removed since the last run. getDataTables first reads the tables already
 * stored for the platform and database through OdppJanus queries. It then lists the live tables
 * from the source over JDBC, with a query chosen by dbtype, and sorts them into new, existing and
 * deleted. Next, insertNewDataTable writes the global, universal and per-table rows and returns
 * their ids, which getDataColumns uses to repeat the same comparison column by column. New columns
 * get global column ids from a recommendation API or a fresh insert, and the results are mirrored
 * through mongoDb. The maps, sets and current DAOs are instance fields overwritten on each pass,
 * so getDataTables must run first; the columns pass reads what it built.
 */
package main.castor_1100;

import com.edm.internal.DBConnectionFactory;
import com.edm.internal.JsonToMapConveter;
import com.edm.internal.OdppJanus;
import com.edm.internal.model.OdppJanusResponse;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaDataImpl {
	final Logger logger = LoggerFactory.getLogger(MetaDataImpl.class.getName());

	/**
	 * dbConnection opens connections to the source database being scanned, while
	 * dbConnectionFactory supplies master-database connections for executeMasterUpdate.
	 */
	private final DbConnection dbConnection = new DbConnection();
	private final DBConnectionFactory dbConnectionFactory = DBConnectionFactory.getInstance();

	/**
	 * Table name to stored DAO, filled from the master rows at the start of getDataTables; because
	 * it is keyed by name, a name seen twice keeps only its last row.
	 */
	private HashMap<String, DMDataDao> hmapDataTables = null;
	private LinkedHashSet<DMDataDao> listDataTables = null;
	private LinkedHashSet<DMDataDao> removedDataTables = null;
	private LinkedHashSet<DMDataDao> listDataColumns = null;
	private LinkedHashSet<DMDataDao> removedDataColumns = null;
	private HashMap<String, DMDataDao> hmapDataColumns = null;
	private final HashMap<String, Double> records_diff = new HashMap<String, Double>();

	private DMDataDao dmNewDataTableDao = null;
	private DMDataDao dmOldDataTableDao = null;
	private DMDataDao dmOldDataColumnDao = null;
	private DMDataDao dmNewDataColumnDao = null;

	/**
	 * Names from the stored side and from the source side; getDataTables fills them for tables,
	 * and getDataColumns replaces them for each table to compare column names.
	 */
	private LinkedHashSet<String> compareOldSet = null;
	private LinkedHashSet<String> compareNewSet = null;
	private final String pattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * SimpleDateFormat is not thread-safe, and this instance is shared by every method that
	 * formats a timestamp.
	 */
	private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
	/**
	 * Created once with the object, so every timestamp formatted from it records when this
	 * instance was built, not when a row is written.
	 */
	private final Date date = new Date();
	/**
	 * Run id read from the first row of the GETCREATEDID query; it is stamped on every table and
	 * column row written in the run.
	 */
	public int updatedId = 0;
	MongoDb mongoDb  = new MongoDb();
	/**
	 * Reused for every table: getDataColumns clears it before reading a table's columns and takes
	 * its size as the distinct column count.
	 */
	Set<String> set = new HashSet<>();
	/**
	 * Entry point of a sync: loads the stored tables, lists the live tables from the source, works
	 * out row counts and row differences, marks missing tables as deleted, writes the table rows
	 * and then hands the same connection details to getDataColumns.
	 */
	public void getDataTables(int platformId, String hostname, String username, String password, String driverName,
			String dbName, String catalog, String schema, String[] tableTypes, String dbtype, int taskId,
			int databaseId) throws Exception {
		logger.info("Inside get Data table method: ");
		logger.info("Inside get data table method");
		Connection connection = null;
		ResultSet dataTableResultSet = null;
		ResultSet newTableResultSet = null;
		PreparedStatement psDataTable = null;
		DatabaseMetaData dbMetaData = null;

		boolean chkFlg = true;
		ArrayList<Integer> mongodbPresent = new ArrayList<Integer>();
		ArrayList<Integer> mongodbDelete = new ArrayList<Integer>();

		compareOldSet = new LinkedHashSet<String>();
		compareNewSet = new LinkedHashSet<String>();
		
        // Runs before the try below, so an empty result (get(0)) or a non-Integer bdi_attrib_47
        // fails the whole call without the stored-table error message.
        String createdIdQuery = ConstantParams.GETCREATEDID.replaceFirst("\\?", taskId + "");
		OdppJanus odppJanus = new OdppJanus();
		OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, createdIdQuery);
		List<Map<String, Object>> dataPrepResult = JsonToMapConveter.getObject(resp.getData());
		updatedId = (Integer) dataPrepResult.get(0).get("bdi_attrib_47");
		
		hmapDataTables = new HashMap<String, DMDataDao>();
		
		try {
			logger.info("Running for platformId: " + platformId);
			
	        // Placeholders are filled by text replacement in order: the first ? gets platformId,
	        // the second databaseId.
	        String tableQuery = ConstantParams.DATA_TABLE_QUERY.replaceFirst("\\?", platformId + "");
	        tableQuery = tableQuery.replaceFirst("\\?", databaseId + "");
			OdppJanusResponse tableResponse = odppJanus.getMasterClientApiResponse(1100, tableQuery);
			List<Map<String, Object>> tableRows = JsonToMapConveter.getObject(tableResponse.getData());		
			
			logger.info("Running the following query to grab the information about the table: "
					+ ConstantParams.DATA_TABLE_QUERY);
			logger.info("Running the following query to grab the information about the table: "
					+ ConstantParams.DATA_TABLE_QUERY);

			for(Map<String,Object> tableRow : tableRows) {
			
				// Set false as soon as any stored table exists, and passed on to getDataColumns.
				chkFlg = false;
				dmOldDataTableDao = new DMDataDao();
				dmOldDataTableDao.setTable_id((int) tableRow.get("bdi_attrib_8000"));
				// Stored table ids, handed to the Hive sync and to mongoDb.updateMongoInformation
				// for each table.
				mongodbPresent.add((int) tableRow.get("bdi_attrib_8000"));
				dmOldDataTableDao.setTable_name((String) tableRow.get("bdi_attrib_8003"));
				logger.info("The old table name obtained " + tableRow.get("bdi_attrib_8003"));
				dmOldDataTableDao.setTable_desc((String) tableRow.get("bdi_attrib_8004"));
				dmOldDataTableDao.setPlatform_id(platformId);
				dmOldDataTableDao.setTable_schema(dbName);
				dmOldDataTableDao.setTable_rows((int) tableRow.get("bdi_attrib_875")); 
				dmOldDataTableDao.setCreationtime((String) tableRow.get("bdi_attrib_891"));
				// "OldTable" marks a stored table; later steps test for "N" and "D" only, so
				// stored tables take the update paths.
				dmOldDataTableDao.setStatus("OldTable");
				dmOldDataTableDao.setGlobalId((int) tableRow.get("bdi_attrib_6160"));
				compareOldSet.add((String) tableRow.get("bdi_attrib_8003"));
				hmapDataTables.put((String) tableRow.get("bdi_attrib_8003"), dmOldDataTableDao);
			
			}



		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error occurred while grabbing the information about the existing tables in the platform");
			logger.error(e.toString());
			throw new Exception("Error occurred while grabing the information about the existing table in the platfom");
		}

		logger.info("hostname" + hostname);
		logger.info("username" + username);
		logger.info("driverName" + driverName);
		logger.info("dbName" + dbName);
		// The source connection is opened only after the stored tables are loaded; a null
		// connection stops the run here, before any write.
		connection = dbConnection.getConnection(hostname, username, password, driverName, dbName);
		logger.info("Got connection with the platform: " + connection);
		if (connection == null) {
			throw new Exception("Could not connect to the source database");
		}

		try {
			listDataTables = new LinkedHashSet<DMDataDao>();
			dbMetaData = connection.getMetaData();
			logger.info("Getting the metadata for the db type " + dbtype);
			String schema_query;
			String query;
			// Each named branch aliases its columns to TABLE_NAME, CR_TIME, NUM_ROWS and, where it
			// has one, AVG_ROW_LEN, the labels the loop below reads by name.
			if (dbtype != null && !dbtype.isEmpty() && dbtype.equalsIgnoreCase("oracle")) {
				logger.info("Inside the oracle");
				schema_query = "SELECT T.TABLE_NAME AS TABLE_NAME, T.OWNER AS SCHEMA_NAME, LAST_DDL_TIME AS CR_TIME, "
						+ "NUM_ROWS, AVG_ROW_LEN FROM ALL_TABLES T LEFT OUTER JOIN ALL_OBJECTS O ON T.TABLE_NAME = O.OBJECT_NAME "
						+ "AND T.OWNER = O.OWNER WHERE O.STATUS = 'VALID' AND T.OWNER IN (?)";
				psDataTable = connection.prepareStatement(schema_query);
				psDataTable.setString(1, dbName.trim());
				newTableResultSet = psDataTable.executeQuery();
			} else if (dbtype != null && !dbtype.isEmpty() && dbtype.equalsIgnoreCase("mysql")) {
				logger.info("Inside the MYSQL");
				// For "mysql", NUM_ROWS is not a number but a count query built per table, such as
				// SELECT count(*) FROM `sales`.`orders`, run later in the loop; TABLE_COMMENT is
				// the seventh column, read by index for the table description.
				query = "SELECT TABLE_SCHEMA AS `SCHEMA_NAME`, TABLE_NAME AS `TABLE_NAME`, "
						+ "concat(\"SELECT count(*) FROM `\" , TABLE_SCHEMA, \"`.`\", TABLE_NAME, \"`\")"
						+ " AS NUM_ROWS, AVG_ROW_LENGTH AS AVG_ROW_LEN, DATA_LENGTH, CREATE_TIME AS CR_TIME, TABLE_COMMENT "
						+ "FROM information_schema.TABLES WHERE " + "TABLE_TYPE = 'BASE TABLE' AND "
						+ "TABLE_SCHEMA LIKE '%' AND TABLE_SCHEMA NOT IN ('mysql', 'performance_schema')"
						+ " AND TABLE_SCHEMA =?";
				psDataTable = connection.prepareStatement(query);
				psDataTable.setString(1, dbName.trim());
				newTableResultSet = psDataTable.executeQuery();
			} else if (dbtype != null && !dbtype.isEmpty() && dbtype.equalsIgnoreCase("db2")) {
				logger.info("Inside the DB2");
				// The DB2 query takes no parameter and reports NUM_ROWS as the constant 0.
				query = "SELECT TABNAME AS TABLE_NAME, "
						+ "TABSCHEMA AS SCHEMA_NAME, " + "ALTER_TIME AS CR_TIME, 0 AS NUM_ROWS, AVGROWSIZE AS AVG_ROW_LEN "
						+ "FROM SYSCAT.TABLES " + "WHERE OWNERTYPE = 'U' " + "AND TYPE = 'T' "
						+ "AND OWNER NOT IN ('SYSTEM') AND (days(alter_time) - days(now())) <= 1";
				psDataTable = connection.prepareStatement(query);
				newTableResultSet = psDataTable.executeQuery();
			} else if (dbtype != null && !dbtype.isEmpty() && dbtype.equalsIgnoreCase("hive")) {
				logger.info("Inside the hive");
				// Hive tables are handled entirely by HiveMetaSync with the stored state built
				// above; the return runs inside the try, so the finally block still closes the
				// source connection, and no column pass runs from here.
				HiveMetaSync hivesync = new HiveMetaSync();
				hivesync.usingDataContext(compareOldSet, hmapDataTables, hostname, username, password, driverName,
						dbName, platformId,databaseId,mongodbPresent,updatedId);
				return;

			} else if (dbtype != null && !dbtype.isEmpty() && dbtype.equalsIgnoreCase("SQL Server")) {
				logger.info("Inside SQL Server");
				// dbName is spliced into the three-part INFORMATION_SCHEMA name, so it must be a
				// valid database name on that server.
				query = "select a.name as TABLE_NAME, b.TABLE_CATALOG AS SCHEMA_NAME, a.create_date as CR_TIME, c.rows as NUM_ROWS from sys.tables a \n" + 
				"left join \n" + 
				dbName+".INFORMATION_SCHEMA.TABLES b \n" + 
				"on\n" + 
				"a.name = b.TABLE_NAME\n" + 
				"LEFT JOIN \n" + 
				"sys.partitions c\n" + 
				"on\n" + 
				"a.object_id = c.object_id;";
				psDataTable = connection.prepareStatement(query);
				newTableResultSet = psDataTable.executeQuery();

			} else if (dbtype != null && !dbtype.isEmpty() && dbtype.equalsIgnoreCase("TERADATA")) {
				query = "SELECT DatabaseName AS SCHEMA_NAME, TableName AS TABLE_NAME,"
						+ " 'SELECT count(*) FROM '  ||  Databasename || '.' || TABLE_NAME  AS NUM_ROWS,"
						+ "CreateTimeStamp AS CR_TIME FROM DBC.TablesV WHERE TableKind = 'T' and DatabaseName = ?";
				psDataTable = connection.prepareStatement(query);
				psDataTable.setString(1, dbName);
				newTableResultSet = psDataTable.executeQuery();
			} else {
				// Any other dbtype uses the standard JDBC table listing with the caller's catalog,
				// schema and table types.
				newTableResultSet = dbMetaData.getTables(catalog, schema, "%", tableTypes);
			}

			logger.info("Checking the result set obtained after querying the database");

			while (newTableResultSet.next()) {
				logger.info("Grabbing information for the table: " + newTableResultSet.getString("TABLE_NAME"));
				dmNewDataTableDao = new DMDataDao();
				dmNewDataTableDao.setPlatform_id(platformId);
				dmNewDataTableDao.setTable_name(newTableResultSet.getString("TABLE_NAME"));
				logger.info("Table name is: " + newTableResultSet.getString("TABLE_NAME"));
				logger.info("The table name obtained from the metasync is " + newTableResultSet.getString("TABLE_NAME"));
				dmNewDataTableDao.setCreationtime(newTableResultSet.getString("CR_TIME"));
				if (dbtype != null && !dbtype.isEmpty() && dbtype.equalsIgnoreCase("mysql")) {
					// Column 7 of the "mysql" query is TABLE_COMMENT.
					dmNewDataTableDao.setTable_desc(newTableResultSet.getString(7));
				}

				if (newTableResultSet.getString("NUM_ROWS") != null) {

					// For mysql and teradata NUM_ROWS holds a count query that is run here
					if (dbtype.equalsIgnoreCase("mysql") || dbtype.equalsIgnoreCase("teradata")) {
						String rowsql = newTableResultSet.getString("NUM_ROWS");
						try {
							ResultSet rowRs = connection.createStatement().executeQuery(rowsql);
							while (rowRs.next()) {
								dmNewDataTableDao.setTable_rows(rowRs.getLong(1));

							}
							rowRs.close();
						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e.toString());
							continue;
						}
					} else {
						// Other types give a numeric NUM_ROWS; a non-numeric value throws here and
						// ends the whole run through the outer catch.
						dmNewDataTableDao.setTable_rows(Double.parseDouble(newTableResultSet.getString("NUM_ROWS")));
					}

				} else {
					dmNewDataTableDao.setTable_rows(0);
				}

				// "Teradata" and "SQL Server" queries have no AVG_ROW_LEN column, so their row
				// length is set to 0 without reading it.
				if (dbtype.equalsIgnoreCase("Teradata")) {
					dmNewDataTableDao.setRow_length(0);
				} else if (dbtype.equalsIgnoreCase("SQL Server")) {
					dmNewDataTableDao.setRow_length(0);
				} else if (newTableResultSet.getString("AVG_ROW_LEN") != null) {
					dmNewDataTableDao.setRow_length(Integer.parseInt(newTableResultSet.getString("AVG_ROW_LEN")));
				} else {
					dmNewDataTableDao.setRow_length(0);
				}

				compareNewSet.add(newTableResultSet.getString("TABLE_NAME"));

				DMDataDao keyMatch = null;
				DMDataDao recMatch = null;

				// Row difference against the stored count: 120 rows now against 100 stored gives
				// 20; a table not stored before takes its full count, so a new table of 50 rows
				// gets 50.
				if ((recMatch = hmapDataTables.get(dmNewDataTableDao.getTable_name())) != null) {
					double records_diff = dmNewDataTableDao.getTable_rows() - recMatch.getTable_rows();

					dmNewDataTableDao.setRecords_diff(records_diff);
				} else {

					dmNewDataTableDao.setRecords_diff(dmNewDataTableDao.getTable_rows());
				}

				// A known table keeps its stored DAO, with table id, global id and status
				// "OldTable", and only takes the fresh counts; a new table keeps the new DAO with
				// status "N".
				if ((keyMatch = hmapDataTables.get(dmNewDataTableDao.getTable_name())) != null) {
					keyMatch.setTable_rows(dmNewDataTableDao.getTable_rows());
					keyMatch.setRow_length(dmNewDataTableDao.getRow_length());
					keyMatch.setRecords_diff(dmNewDataTableDao.getRecords_diff());
					listDataTables.add(keyMatch);
				} else {
					dmNewDataTableDao.setStatus("N");
					listDataTables.add(dmNewDataTableDao);
				}

			}

			// Stored names missing from the source, for example stored {A, B, C} and source {B, C,
			// D} gives {A}.
			Set<String> deleted = isDeleted(compareOldSet, compareNewSet);

			DMDataDao keyDeleted = null;
			if (deleted.size() != 0) {

				removedDataTables = new LinkedHashSet<DMDataDao>();

				for (String temp : deleted) {
					if ((keyDeleted = hmapDataTables.get(temp)) != null) {
						// Stored DAOs carry "OldTable", so every deleted table found here is
						// marked "D" and its global id is queued for the mongoDb delete update.
						if (keyDeleted.getStatus() != null && !keyDeleted.getStatus().equals("D")) {
							keyDeleted.setStatus("D");
							removedDataTables.add(keyDeleted);
							mongodbDelete.add(keyDeleted.getGlobalId());
						}

						listDataTables.remove(keyDeleted);
					}
				}

				// Both updates run only when something was deleted, which is also the only case
				// where removedDataTables is created.
				updateDeleteTableStatus(removedDataTables);
				mongoDb.updateMongoDeleteStatus(mongodbDelete);
			}
			
			// Table rows must be written before the column pass, because it reads the table's
			// global and universal ids from the returned list.
			ArrayList<HashMap<String,Integer>> tablenameIds = insertNewDataTable(listDataTables, platformId, hostname,
					username, password, dbName, databaseId,updatedId);
			
			getDataColumns(platformId, hostname, username, password, driverName, dbName, listDataTables, chkFlg,
					catalog, schema, tableTypes, dbtype, tablenameIds,mongodbPresent,updatedId);
		} catch (Exception e1) {
			e1.printStackTrace();
			logger.error(e1.getLocalizedMessage());
			logger.info(e1.getLocalizedMessage());
			logger.info("EXITING from here");
			throw new Exception(e1);
		} finally {
			// Closing the connection comes first; if any close throws, the rest are skipped and
			// the failure is only logged.
			try {
				if (connection != null) {
					connection.close();
				}
				if (newTableResultSet != null) {
					newTableResultSet.close();
				}
				if (psDataTable != null) {
					psDataTable.close();
				}
			} catch (Exception e) {
				logger.info("Could not close the connection, connection already closed");
			}

		}

	}

	/**
	 * Writes one catalog row per table: new ("N") tables are inserted, known ones updated with the
	 * fresh counts. Returns a two-element list: index 0 maps table name to global id, index 1 maps
	 * table name to universal id.
	 */
	public ArrayList<HashMap<String,Integer>> insertNewDataTable(HashSet<DMDataDao> listDataTables, int platform_id, String hostname,
			String username, String password, String dbName, int databaseId,int updatedId ) throws Exception {

		ArrayList<HashMap<String,Integer>> tableNameIds = new ArrayList<HashMap<String,Integer>>();
		// The global table goes first because updateUniversalTable needs each new table's global
		// id.
		HashMap<String,Integer> globalIdMap = updateGlobalTable(listDataTables,platform_id);
		tableNameIds.add(globalIdMap);
		HashMap<String,Integer> universalIdMap =  updateUniversalTable(listDataTables,globalIdMap,databaseId);
		tableNameIds.add(universalIdMap);
		OdppJanus odppJanus = new OdppJanus();

		try {
			for (DMDataDao dmDataDao : listDataTables) {

				if (dmDataDao.getStatus().equals("N")) {
					String insertQuery = "INSERT INTO bdi_tbl_1043 (bdi_attrib_8000, bdi_attrib_875, bdi_attrib_879, bdi_attrib_893, bdi_attrib_891, bdi_attrib_894, bdi_attrib_892,bdi_attrib_56) VALUES (?,?,?,?,?,?,?,?)";

					// The universal id is looked up by name, so it relies on updateUniversalTable
					// having inserted the new table just before.
					insertQuery = insertQuery.replaceFirst("\\?", universalIdMap.get(dmDataDao.getTable_name()) + "");
					// Counts are cast to int, so 1234.0 is stored as 1234.
					insertQuery = insertQuery.replaceFirst("\\?", (int)dmDataDao.getTable_rows() + "");
					insertQuery= insertQuery.replaceFirst("\\?", "'"+"I"+"'");
					// The insert time comes from the instance's date field, not from the moment of
					// insertion.
					insertQuery = insertQuery.replaceFirst("\\?", "'"+simpleDateFormat.format(date)+"'");
					insertQuery = insertQuery.replaceFirst("\\?", "'"+dmDataDao.getCreationtime()+"'");
					insertQuery = insertQuery.replaceFirst("\\?", updatedId + "");
					insertQuery = insertQuery.replaceFirst("\\?", 0 + "");
					insertQuery= insertQuery.replaceFirst("\\?", "'"+AutoSyncInit.userId+"'");
					odppJanus.getMasterClientApiResponse(1100, insertQuery);
				} else {
					// Known tables are matched by the stored table_id and get the new count, the
					// row difference and this run's updatedId.
					String updateQuery = "UPDATE bdi_tbl_1043 set bdi_attrib_893 = now(), bdi_attrib_879='I', bdi_attrib_875= ?, bdi_attrib_895 = ?, bdi_attrib_894=? where bdi_attrib_8000 = ?";
					updateQuery = updateQuery.replaceFirst("\\?", (int)dmDataDao.getTable_rows() + "");
					updateQuery = updateQuery.replaceFirst("\\?", (int)dmDataDao.getRecords_diff() + "");
					updateQuery= updateQuery.replaceFirst("\\?", updatedId + "");
					updateQuery = updateQuery.replaceFirst("\\?", dmDataDao.getTable_id() + "");
					odppJanus.getMasterClientApiResponse(1100, updateQuery);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getLocalizedMessage());
			throw new Exception("Could not insert the data into the tables");
		}

		return tableNameIds;
	}

	/**
	 * For each table, loads its stored columns, reads the live columns and primary keys from the
	 * source, marks columns new ("N"), changed ("CH") or deleted ("D"), writes them, updates the
	 * attribute counts and mirrors the table through mongoDb. Runs after insertNewDataTable, whose
	 * returned list it needs.
	 */
	public void getDataColumns(int platform_id, String hostname, String username, String password, String driverName,
			String dbName, Set<DMDataDao> listDataTables, boolean chkFlg, String catalog, String schema,
			String tableTypes[], String dbtype, ArrayList<HashMap<String,Integer>> tablenameIds,
			ArrayList<Integer> mongodbPresent,int updatedId) throws Exception {
		logger.info("Grabbing column information for the tables");
		logger.info("Grabbing column Information for the tables");
		Connection conNewCols = null;
		Connection conOldCols = null;
		DatabaseMetaData dbMetaDataCol = null;
		ResultSet rsNewColumns = null;
		ResultSet rsDataColumns = null;
		ResultSet rsTableId = null;
		ResultSet rsPrimaryId = null;
		PreparedStatement psDataColumns = null;
		PreparedStatement psGetTableId = null;
		
		// Index 0 is the global id map and index 1 the universal id map, in the order
		// insertNewDataTable builds them.
		HashMap<String,Integer> globalIds = tablenameIds.get(0);
		logger.info("The global ids map obtained for the columns are : "+ globalIds.toString());
		
		HashMap<String,Integer> universalIds = tablenameIds.get(1);
		logger.info("The universal ids map obtained for the columns are : "+ universalIds.toString());

		compareOldSet = new LinkedHashSet<String>();
		compareNewSet = new LinkedHashSet<String>();

		HashSet<DMDataDao> listUpdateDataTables = new HashSet<DMDataDao>();
		boolean chngFlg = true;
		// tableId is never reassigned, so every setTable_id(tableId) below writes 0 onto the
		// table's DAO before it reaches mongoDb.
		int tableId = 0;
		String remarks = null;

		try {

			for (DMDataDao dmTableId : listDataTables) {

				logger.info("************************************************************");
				logger.info("Grabbing Column Information for the table " + dmTableId.getTable_name());
				// Per-table state is rebuilt here, so old and new columns of one table are never
				// compared with another table's.
				hmapDataColumns = new HashMap<String, DMDataDao>();
				listDataColumns = new LinkedHashSet<DMDataDao>();
				compareOldSet = new LinkedHashSet<String>();
				compareNewSet = new LinkedHashSet<String>();
				conOldCols = dbConnectionFactory.getDBConnection();
				try {

					// Stored columns are found by the table's universal id, so tables inserted in
					// this run have no stored columns and all their columns come out as new.
					String columnQuery = "SELECT bdi_attrib_6190,bdi_attrib_8000, bdi_attrib_6000, bdi_attrib_911,bdi_attrib_912,bdi_attrib_914,bdi_attrib_916, bdi_attrib_918,bdi_attrib_919,bdi_attrib_921,bdi_attrib_922,bdi_attrib_920, bdi_attrib_924 FROM bdi_tbl_1145 WHERE bdi_attrib_8000=?".replaceFirst("\\?",
							universalIds.get(dmTableId.getTable_name()) + "");
			        OdppJanus odppJanus = new OdppJanus();
					OdppJanusResponse columnResponse = odppJanus.getMasterClientApiResponse(1100, columnQuery);
					List<Map<String, Object>> columnRows = JsonToMapConveter.getObject(columnResponse.getData());
					
					for(Map<String,Object> columnRow : columnRows) {
						dmOldDataColumnDao = new DMDataDao();
						dmOldDataColumnDao.setColumnId((int) columnRow.get("bdi_attrib_6190"));
						dmOldDataColumnDao.setTable_id((int) columnRow.get("bdi_attrib_8000"));
						dmOldDataColumnDao.setGlobalId((int) columnRow.get("bdi_attrib_6000"));
						dmOldDataColumnDao.setTable_name(dmTableId.getTable_name());
						dmOldDataColumnDao.setColumn_name((String) columnRow.get("bdi_attrib_911"));
						logger.info("The old columns obtained for the " + columnRow.get("bdi_attrib_911") + " for the table name " +  dmTableId.getTable_name());
						dmOldDataColumnDao.setData_type((String) columnRow.get("bdi_attrib_912"));
						dmOldDataColumnDao.setColumn_desc((String) columnRow.get("bdi_attrib_914"));
						dmOldDataColumnDao.setStatus("Old");
						dmOldDataColumnDao.setColumn_key((int) columnRow.get("bdi_attrib_918"));
						// A null stored length becomes 0 and a negative or null precision also
						// becomes 0.
						dmOldDataColumnDao.setData_type_length(
								(columnRow.get("bdi_attrib_921") != null) ? (int) columnRow.get("bdi_attrib_921") : 0);
						if ((columnRow.get("bdi_attrib_922") != null) && (int) columnRow.get("bdi_attrib_922") >= 0) {
							dmOldDataColumnDao.setData_precision((int) columnRow.get("bdi_attrib_922"));
						} else {
							dmOldDataColumnDao.setData_precision(0);
						}
						// bdi_attrib_920 arrives as a string and is parsed; a non-numeric value
						// throws and ends the run.
						dmOldDataColumnDao.setOrdinal_position(Integer.parseInt((String) columnRow.get("bdi_attrib_920")));

						dmOldDataColumnDao.setIs_nullable((int) columnRow.get("bdi_attrib_916"));
						dmOldDataColumnDao.setTable_schema(dmTableId.getTable_schema());
						dmOldDataColumnDao
								.setRemarks((columnRow.get("bdi_attrib_924") != null) ? (String) columnRow.get("bdi_attrib_924") : "");
						compareOldSet.add((String) columnRow.get("bdi_attrib_911"));
						hmapDataColumns.put((String) columnRow.get("bdi_attrib_911"), dmOldDataColumnDao);
					}
					
					
				} catch (Exception e) {

					e.printStackTrace();
					logger.error(e.getLocalizedMessage());
					throw new Exception(e);
				} finally {
					try {
						if (psDataColumns != null) {
							psDataColumns.close();
						}
						if (rsDataColumns != null) {
							rsDataColumns.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						logger.error(e.getLocalizedMessage());
						throw new Exception(e);
					}
				}
				conOldCols.close();

				// A fresh source connection is opened for each table and closed in the inner
				// finally below.
				conNewCols = dbConnection.getConnection(hostname, username, password, driverName, dbName);

				try {
					dbMetaDataCol = conNewCols.getMetaData();

					// Arguments follow each dbtype's catalog and schema layout: "mysql" passes
					// dbName as catalog and backquotes the table name, "teradata" passes the table
					// schema twice, and "oracle" passes dbName as the schema.
					if (dbtype.equalsIgnoreCase("mysql")) {
						rsNewColumns = dbMetaDataCol.getColumns(dbName, "%", "`" + dmTableId.getTable_name() + "`",
								null);
					} else if (dbtype.equalsIgnoreCase("teradata")) {
						rsNewColumns = dbMetaDataCol.getColumns(dmTableId.getTable_schema(),
								dmTableId.getTable_schema(), dmTableId.getTable_name(), null);
					} else if (dbtype.equalsIgnoreCase("oracle")) {
						rsNewColumns = dbMetaDataCol.getColumns(null, dbName, dmTableId.getTable_name(), null);
					} else {
						rsNewColumns = dbMetaDataCol.getColumns(dmTableId.getTable_schema(), "%",
								dmTableId.getTable_name(), null);
					}

					Set<String> pks = new HashSet<String>();
					String defSchema = null;
					try {
                       
						// For "SQL Server" the session's default schema is read first and then
						// used as the schema in the primary key lookup.
						if (dbtype.equalsIgnoreCase("SQL Server")) {
							String fetchDefaultschema = "SELECT SCHEMA_NAME()";
							Statement st = conNewCols.createStatement();
							ResultSet rs = st.executeQuery(fetchDefaultschema);
							rs.next();
							defSchema = rs.getString(1);
							logger.info(defSchema);
						}
						if (dbtype.equalsIgnoreCase("mysql")) {
							logger.info("Here for the primary key: ");
							rsPrimaryId = dbMetaDataCol.getPrimaryKeys(dmTableId.getTable_schema(), "%",
									"`" + dmTableId.getTable_name() + "`");
							logger.info("Here is the primary key " + rsPrimaryId);
						} else if (dbtype.equalsIgnoreCase("teradata")) {
							rsPrimaryId = dbMetaDataCol.getPrimaryKeys(dmTableId.getTable_schema(),
									dmTableId.getTable_schema(), dmTableId.getTable_name());
						} else if (dbtype.equalsIgnoreCase("SQL Server") && defSchema != null) {
							rsPrimaryId = dbMetaDataCol.getPrimaryKeys(dmTableId.getTable_schema(), defSchema,
									dmTableId.getTable_name());
						} else if (dbtype.equalsIgnoreCase("oracle")) {
							rsPrimaryId = dbMetaDataCol.getPrimaryKeys(null, dbName, dmTableId.getTable_name());
						} else {
							rsPrimaryId = dbMetaDataCol.getPrimaryKeys(dmTableId.getTable_schema(), "%",
									dmTableId.getTable_name());
						}
						logger.info("Entering the primary key territory");
						// Column 4 of a JDBC primary key result is COLUMN_NAME, collected into pks
						// for the key flag below.
						while (rsPrimaryId.next()) {
							logger.info("The primary keys are: " + rsPrimaryId.getString(4));
							pks.add(rsPrimaryId.getString(4));
						}
					} catch (Exception e) {
						logger.error(e.getLocalizedMessage());
						e.printStackTrace();
						throw new Exception(e);
					} finally {
						if (rsPrimaryId != null) {
							rsPrimaryId.close();
						}
					}

					
					int numberofAttribues = 0;
					set.clear();	

					while (rsNewColumns.next()) {
						dmNewDataColumnDao = new DMDataDao();
						// Indexes follow the JDBC column layout: 3 table name, 4 column name, 6
						// type name, 7 size, 9 decimal digits, 11 nullable, 12 remarks, 13 default
						// value, 17 ordinal position.
						String dataType = rsNewColumns.getString(6);
						// Because this is an else-if, a "SQL Server" identity column has
						// "identity" removed from its type and never gets its key flag set from
						// pks.
						if (dbtype.equalsIgnoreCase("SQL Server") && dataType.contains("identity")) {
							dataType = dataType.replace("identity", "");
						} else if (pks.contains(rsNewColumns.getString(4))) {
							dmNewDataColumnDao.setColumn_key(1);
						}
						dmNewDataColumnDao.setTable_id(universalIds.get(dmTableId.getTable_name()));
						dmNewDataColumnDao.setGlobalId(globalIds.get(dmTableId.getTable_name()));
						dmNewDataColumnDao.setPlatform_id(platform_id);
						dmNewDataColumnDao.setTable_name(rsNewColumns.getString(3));
						dmNewDataColumnDao.setColumn_name(rsNewColumns.getString(4));
						logger.info("The obtained column names for the table " + dmNewDataColumnDao.getTable_name() + " with the column name " +  dmNewDataColumnDao.getColumn_name());
						set.add(dmNewDataColumnDao.getColumn_name());
						dmNewDataColumnDao.setData_type(dataType);
						dmNewDataColumnDao.setData_type_length(rsNewColumns.getInt(7));

						String col_dataType = rsNewColumns.getString(6);
						// "ORACLE" TIMESTAMP types get precision 0 instead of their decimal
						// digits.
						if (dbtype.equalsIgnoreCase("ORACLE")) {
							if (col_dataType.contains("TIMESTAMP")) {
								dmNewDataColumnDao.setData_precision(0);
							} else {
								dmNewDataColumnDao.setData_precision(rsNewColumns.getInt(9));
							}
						} else {
							dmNewDataColumnDao.setData_precision(rsNewColumns.getInt(9));
						}

						dmNewDataColumnDao.setIs_nullable(rsNewColumns.getInt(11));
						dmNewDataColumnDao.setColumn_desc(rsNewColumns.getString(12));
						// "ORACLE" columns get an empty comment rather than the value at index 13.
						if (dbtype.equalsIgnoreCase("ORACLE")) {
							dmNewDataColumnDao.setColumn_comment("");
						} else {
							dmNewDataColumnDao.setColumn_comment(rsNewColumns.getString(13));
						}
						dmNewDataColumnDao.setOrdinal_position(rsNewColumns.getInt(17));
						logger.info("The column position is " + dmNewDataColumnDao.getOrdinal_position());
						dmNewDataColumnDao.setTable_schema(dbName);
						// The normalized type falls back to the raw type name when
						// normalizedDataType recognises nothing, e.g. "VARCHAR2" becomes VARCHAR
						// but an unmatched type keeps its own name.
						dmNewDataColumnDao.setNormalizedDatatypes(
								normalizedDataType(rsNewColumns.getString(6)) != null
										? normalizedDataType(rsNewColumns.getString(6))
										: rsNewColumns.getString(6));
						dmNewDataColumnDao.setCreationtime(dmTableId.getCreationtime());

						compareNewSet.add(rsNewColumns.getString(4));

						// Columns are matched by exact name; a matched column keeps its stored
						// column id so the write below targets the same row.
						DMDataDao keyMatch = hmapDataColumns.get(rsNewColumns.getString(4));
						if (keyMatch != null) {
							dmNewDataColumnDao.setColumnId(keyMatch.getColumnId());
							// DMDataDao.equals decides whether anything changed; if so, getChanges
							// produces the remark text stored with the "CH" row.
							if (!keyMatch.equals(dmNewDataColumnDao)) {
								remarks = keyMatch.getChanges(dmNewDataColumnDao);
								dmNewDataColumnDao.setRemarks(remarks);
								dmNewDataColumnDao.setStatus("CH");
								listDataColumns.add(dmNewDataColumnDao);
								logger.info("The columns " + dmNewDataColumnDao.getColumn_name() +  " has been changed with the remarks " + dmNewDataColumnDao.getRemarks());
								dmTableId.setUpdateTimestamp(simpleDateFormat.format(date));
								dmTableId.setTable_id(tableId);
								listUpdateDataTables.add(dmTableId);
								chngFlg = false;
							} else {
								chkFlg = true;
							}

						} else {
							// A column with no stored match is new; like a changed one, it marks
							// its table as updated.
							dmNewDataColumnDao.setStatus("N");
							listDataColumns.add(dmNewDataColumnDao);
							dmTableId.setUpdateTimestamp(simpleDateFormat.format(date));
							dmTableId.setTable_id(tableId);
							listUpdateDataTables.add(dmTableId);
							chngFlg = false;
						}
					}					
					
					// Counts every distinct source column name, unchanged ones included, so the
					// stored attribute total matches the source table.
					numberofAttribues = set.size();
                    logger.info("#####numberofAttribues  "+numberofAttribues);
					// Stored column names missing from the source; each one not already "D" is
					// marked deleted with a remark and its table flagged as updated.
					Set<String> deleted = isDeleted(compareOldSet, compareNewSet);

					if (deleted.size() != 0) {
						ArrayList<String> column_message = new ArrayList<String>();
						removedDataColumns = new LinkedHashSet<DMDataDao>();
						for (String temp : deleted) {
							DMDataDao keyDeleted = hmapDataColumns.get(temp);

							if (keyDeleted != null) {
								if (!keyDeleted.getStatus().equals("D")) {
									if (keyDeleted.getStatus().equals("D")) {
										logger.info("Already deleted column");
									} else {
										column_message.add(keyDeleted.getColumn_name());
									}

									keyDeleted.setStatus("D");
									keyDeleted.setRemarks("Column deleted");
									removedDataColumns.add(keyDeleted);
									dmTableId.setUpdateTimestamp(simpleDateFormat.format(date));
									dmTableId.setTable_id(tableId);
									listUpdateDataTables.add(dmTableId);
								}
							}
						}

						// Runs only when columns were deleted, and only on this table's freshly
						// created removedDataColumns.
						updateDeleteColumnStatus(removedDataColumns);
					}

					// Only new and changed columns are passed; unchanged columns are not
					// rewritten.
					insertNewDataColumns(listDataColumns, platform_id,dmTableId.getTable_name(),null,numberofAttribues,updatedId);
					logger.info("The table ids are " + dmTableId);
					logger.info("The mongo ids ids are " + mongodbPresent);
					logger.info("The universal ids are " + universalIds);
					logger.info("The global ids are " + globalIds);
					logger.info("The num of attribs ids are " + numberofAttribues);
					// The mongoDb update runs per table after its columns are written, with the
					// stored ids and both id maps.
					mongoDb.updateMongoInformation(dmTableId,mongodbPresent,universalIds,globalIds,numberofAttribues);
					
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e);
				} finally {
					try {
						if (rsNewColumns != null) {
							rsNewColumns.close();
						}
						if (rsPrimaryId != null) {
							rsPrimaryId.close();
						}
						if (rsTableId != null) {
							rsTableId.close();
						}
					} catch (Exception e) {
						logger.info("Could not close the connection, connection already closed");
					}
					// the source connection of this table
					DBConnectionFactory.closeConnection(conNewCols);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getLocalizedMessage());
			throw new Exception(e);
		} finally {
			DBConnectionFactory.closeConnection(conNewCols);
		}

	}

	
	
	/**
	 * Writes each new or changed column as an insert that becomes an update when the key already
	 * exists, after choosing its global column id. Then stores the table's column count on the
	 * universal and global table rows.
	 */
	public void insertNewDataColumns(Set<DMDataDao> listDataColumns, int platform_id, String table_name, ArrayList<String> deleted,int numberofAttributes,int updatedId)
			throws Exception {
		logger.info("Inserting the data columns into the tables");
		PreparedStatement psInsertDataColumns = null;
		int universalId = 0;
		int tableGlobalId = 0;

		try {
			// Recommendations for all column names are fetched once before the loop; with no
			// columns no API call is made and the result is empty.
			JSONObject globalIdColumnJson = getCorrespondingGlobalId(listDataColumns);
			try {
				
				logger.info("The insert column query is INSERT INTO bdi_tbl_1145 (bdi_attrib_8000,bdi_attrib_6000, bdi_attrib_911,bdi_attrib_912,bdi_attrib_914,bdi_attrib_916,bdi_attrib_918,bdi_attrib_921,bdi_attrib_922,bdi_attrib_920, bdi_attrib_6190, bdi_attrib_924,bdi_attrib_925,bdi_attrib_930, bdi_attrib_47, bdi_attrib_6158, bdi_attrib_926, bdi_attrib_927,bdi_attrib_928,bdi_attrib_56) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'Raw_source',now(),?,?,?) ON DUPLICATE KEY UPDATE bdi_attrib_912 = ?, bdi_attrib_918 = ?, bdi_attrib_916 = ?, bdi_attrib_921= ?, bdi_attrib_919 =?, bdi_attrib_924= ?, bdi_attrib_928= ?,bdi_attrib_920=?, bdi_attrib_927=?,bdi_attrib_926=now();");
				
				// The universal table id is taken from the first column; when listDataColumns is
				// empty it stays 0, as does tableGlobalId, and updateTotalAttributes below still
				// runs with those zeros.
				for (DMDataDao columns : listDataColumns) {
					universalId = columns.getTable_id(); 
					break;
				}
				// Column name (upper case) to global id for columns already stored for this table.
				HashMap<String,Integer> globalColumnIdsFromTable = getAllGlobalColumnId(universalId);
				ArrayList<Integer> oldGlobalIds = new ArrayList<Integer>();
				for(String columnName : globalColumnIdsFromTable.keySet()) {
					oldGlobalIds.add(globalColumnIdsFromTable.get(columnName));
				}
				// Global ids handed out in this call, so two columns of the same batch never get
				// the same recommended id.
				ArrayList<Integer> newglobalColumnIds = new ArrayList<Integer>();
				for (DMDataDao dmDataColumnDao : listDataColumns) {
					// The statement has 27 placeholders: 18 for the insert values and 9 for the ON
					// DUPLICATE KEY UPDATE part, so values must be added in exactly that order.
					String insertQuery = "INSERT INTO bdi_tbl_1145 (bdi_attrib_8000,bdi_attrib_6000, bdi_attrib_911,bdi_attrib_912,bdi_attrib_914,bdi_attrib_916,bdi_attrib_918,bdi_attrib_921,bdi_attrib_922,bdi_attrib_920, bdi_attrib_6190, bdi_attrib_924,bdi_attrib_925,bdi_attrib_930, bdi_attrib_47, bdi_attrib_6158, bdi_attrib_926, bdi_attrib_927,bdi_attrib_928,bdi_attrib_56) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'Raw_source',now(),?,?,?) ON DUPLICATE KEY UPDATE bdi_attrib_912 = ?, bdi_attrib_918 = ?, bdi_attrib_916 = ?, bdi_attrib_921= ?, bdi_attrib_919 =?, bdi_attrib_924= ?, bdi_attrib_928= ?,bdi_attrib_920=?, bdi_attrib_927=?,bdi_attrib_926=now();";					
					List<Object> values = new ArrayList<Object>();
					values.add(dmDataColumnDao.getTable_id());
					universalId = dmDataColumnDao.getTable_id();
						
						// An existing mapping wins; otherwise the first unused recommended id;
						// otherwise a new global column row.
						int globalId = parseGlobalId(dmDataColumnDao.getColumn_name(),dmDataColumnDao.getData_type(),globalIdColumnJson,globalColumnIdsFromTable, newglobalColumnIds, oldGlobalIds);
						newglobalColumnIds.add(globalId);
						logger.info("The recommendation id for the " + dmDataColumnDao.getColumn_name() + " is " + globalId);
						tableGlobalId = dmDataColumnDao.getGlobalId();
					values.add(globalId);
					values.add(dmDataColumnDao.getColumn_name());
					String desc = dmDataColumnDao.getColumn_desc();
					if (desc == null) {
						desc = "";
					}
					values.add(dmDataColumnDao.getData_type());
					// desc is added after the data type even though it is computed first, to match
					// the column order bdi_attrib_912 then bdi_attrib_914.
					values.add(desc);
					
					// A null nullable flag is written as "1".
					values.add(
							Integer.toString(((dmDataColumnDao.getIs_nullable() != null) ? dmDataColumnDao.getIs_nullable() : 1)));
					
					
					values.add(dmDataColumnDao.getColumn_key() + "");
					// Temporal types store length 0, e.g. DATE on any source, or for "ORACLE" any
					// type containing "time", such as TIMESTAMP(6).
					if (!(dmDataColumnDao.getData_type().equalsIgnoreCase("DATETIME")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("DATETIME2")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("DATE")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("TIME")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("YEAR")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("TIMESTAMP")
							|| (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")
									&& dmDataColumnDao.getData_type().toLowerCase().contains("timestamp"))
							|| (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")
									&& dmDataColumnDao.getData_type().toLowerCase().contains("date"))
							|| (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")
									&& dmDataColumnDao.getData_type().toLowerCase().contains("time")))) {
						values.add(dmDataColumnDao.getData_type_length() + "");
					} else {
						values.add(0 + "");
					}

					// DATETIME2, and any type containing "datetime" when the current database type
					// is "SQL Server", store precision 0.
					if (!(dmDataColumnDao.getData_type().equalsIgnoreCase("DATETIME2")
							|| (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("SQL Server")
									&& dmDataColumnDao.getData_type().toLowerCase().contains("datetime")))) {
						values.add(dmDataColumnDao.getData_precision() + "");
					} else {
						values.add(0 + "");
					}
					values.add(dmDataColumnDao.getOrdinal_position() + "");
					
					values.add(dmDataColumnDao.getColumnId() + "");
					values.add(dmDataColumnDao.getRemarks());
					// bdi_attrib_925 is always written as null.
					values.add(null);
					values.add(dmDataColumnDao.getCreationtime());
					values.add(updatedId + "");
					values.add(updatedId + "");
					
					// Timestamp flag for bdi_attrib_928: for "ORACLE" a substring test, so
					// TIMESTAMP(6) gives "1"; elsewhere an exact match, so timestamp gives "1" and
					// date gives "0".
					if (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")) {
						values.add(
								(dmDataColumnDao.getData_type().toLowerCase().contains("timestamp")
										|| dmDataColumnDao.getData_type().toLowerCase().contains("datetime")) ? "1"
												: "0");
					} else {
						values.add(
								(dmDataColumnDao.getData_type().toLowerCase().equals("timestamp")
										|| dmDataColumnDao.getData_type().toLowerCase().equals("datetime")
										|| dmDataColumnDao.getData_type().toLowerCase().equals("datetime2"))
												? "1"
												: "0");
					}

					
					values.add(AutoSyncInit.userId);
					// From here the values feed the ON DUPLICATE KEY UPDATE assignments, starting
					// with bdi_attrib_912.
					values.add(dmDataColumnDao.getData_type());
					values.add(dmDataColumnDao.getColumn_key() + "");
					values.add(
							Integer.toString(((dmDataColumnDao.getIs_nullable() != null) ? dmDataColumnDao.getIs_nullable() : 1)));

					if (!(dmDataColumnDao.getData_type().equalsIgnoreCase("DATETIME")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("DATETIME2")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("DATE")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("TIME")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("YEAR")
							|| dmDataColumnDao.getData_type().equalsIgnoreCase("TIMESTAMP")
							|| (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")
									&& dmDataColumnDao.getData_type().toLowerCase().contains("timestamp"))
							|| (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")
									&& dmDataColumnDao.getData_type().toLowerCase().contains("date"))
							|| (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")
									&& dmDataColumnDao.getData_type().toLowerCase().contains("time")))) {
						values.add(dmDataColumnDao.getData_type_length() + "");
					} else {
						values.add(0 + "");
					}
					
					// The status "N" or "CH" goes to bdi_attrib_919.
					values.add(dmDataColumnDao.getStatus());
					values.add(dmDataColumnDao.getRemarks());
					
					if (AutoSyncInit.currentDatabaseType.equalsIgnoreCase("ORACLE")) {
						values.add(
								(dmDataColumnDao.getData_type().toLowerCase().contains("timestamp")
										|| dmDataColumnDao.getData_type().toLowerCase().contains("datetime")) ? "1"
												: "0");
					} else {
						values.add(
								(dmDataColumnDao.getData_type().toLowerCase().equals("timestamp")
										|| dmDataColumnDao.getData_type().toLowerCase().equals("datetime")
										|| dmDataColumnDao.getData_type().toLowerCase().equals("datetime2"))
												? "1"
												: "0");
					}
					
					values.add(dmDataColumnDao.getOrdinal_position() + "");
					values.add(updatedId + "");

					executeMasterUpdate(insertQuery, values.toArray());
				}
					
				// Runs once after the loop with the ids of the last column written and the count
				// from getDataColumns.
				updateTotalAttributes(universalId, tableGlobalId,numberofAttributes );
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage());
				e.printStackTrace();
				throw new Exception(e);
			} 
		}catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	
	/**
	 * Set difference that leaves both inputs unchanged: old {a, b, c} and new {b, c, d} give {a};
	 * the comparison is case-sensitive.
	 */
	public Set<String> isDeleted(Set<String> oldInput, Set<String> newInput) {
		final Set<String> deleted = new HashSet<String>(oldInput);
		deleted.removeAll(newInput);
		return deleted;
	}

	

	/**
	 * Maps a vendor type name to a generic type by upper-casing it and testing patterns in a fixed
	 * order, where the first substring match wins; returns null when none matches, and a null
	 * argument throws.
	 */
	public String normalizedDataType(String dataType) {
		dataType = dataType.toUpperCase();
		String rtnValue = null;
		Pattern varchar = Pattern.compile("VARCHAR");
		Pattern character = Pattern.compile("CHAR");
		Pattern timestamp = Pattern.compile("(TIMESTAMP)|(DATETIME)");
		Pattern date = Pattern.compile("DATE");
		Pattern interval = Pattern.compile("INTERVAL");
		// Anchored at the start, so BIGINT and SMALLINT do not fall into INT.
		Pattern integer = Pattern.compile("^(INT)|^(INTEGER)");
		Pattern smallint = Pattern.compile("(SMALLINT)|(SHORT)");
		Pattern tinyint = Pattern.compile("TINY");
		Pattern bigint = Pattern.compile("(BIGINT)|(LONG)");
		Pattern floatingPoint = Pattern.compile("FLOAT");
		Pattern doublePrecision = Pattern.compile("DOUBLE");
		Pattern decimal = Pattern.compile("DECIMAL");
		Pattern number = Pattern.compile("(NUMBER)|(NUMERIC)");
		Pattern string = Pattern.compile("(CLOB)|(BLOB)|(ROW)|(HSBLKVALARY)|(RAW)|(TEXT)");
		Pattern booleandata = Pattern.compile("BOOL");
		Pattern binary = Pattern.compile("BINAR");

		// Order decides overlaps: VARCHAR is tested before CHAR, so NVARCHAR gives VARCHAR;
		// DATETIME gives TIMESTAMP before DATE is tried; INTERVAL is tested before INT, which it
		// also starts with.
		if (varchar.matcher(dataType).find()) {
			rtnValue = "VARCHAR";
		} else if (character.matcher(dataType).find()) {
			rtnValue = "CHAR";
		} else if (timestamp.matcher(dataType).find()) {
			rtnValue = "TIMESTAMP";
		} else if (date.matcher(dataType).find()) {
			rtnValue = "DATE";
		} else if (interval.matcher(dataType).find()) {
			rtnValue = "INTERVAL";
		} else if (integer.matcher(dataType).find()) {
			rtnValue = "INT";
		} else if (smallint.matcher(dataType).find()) {
			rtnValue = "SMALLINT";
		} else if (tinyint.matcher(dataType).find()) {
			rtnValue = "TINYINT";
		} else if (bigint.matcher(dataType).find()) {
			rtnValue = "BIGINT";
		} else if (floatingPoint.matcher(dataType).find()) {
			rtnValue = "FLOAT";
		} else if (doublePrecision.matcher(dataType).find()) {
			rtnValue = "DOUBLE";
		} else if (decimal.matcher(dataType).find()) {
			rtnValue = "DECIMAL";
		} else if (number.matcher(dataType).find()) {
			rtnValue = "NUMERIC";
		} else if (string.matcher(dataType).find()) {
			rtnValue = "STRING";
		} else if (booleandata.matcher(dataType).find()) {
			rtnValue = "BOOLEAN";
		} else if (binary.matcher(dataType).find()) {
			rtnValue = "BINARY";
		} else {
			rtnValue = null;
		}
		return rtnValue;
	}

	/**
	 * Marks each deleted table "D" on bdi_tbl_1043 by table id and stamps the change time; an
	 * empty set runs no query.
	 */
	public void updateDeleteTableStatus(HashSet<DMDataDao> removedTables) throws Exception {
		logger.info("Updating the status of the delete tables");
		try {
			String statusQuery = "UPDATE bdi_tbl_1043 set bdi_attrib_879 = 'D', bdi_attrib_893 = now() where bdi_attrib_8000=?";
			OdppJanus odppJanus = new OdppJanus();
			for (DMDataDao dmDataDao : removedTables) {
				String tableQuery = statusQuery.replaceFirst("\\?", dmDataDao.getTable_id() + "");
				odppJanus.getMasterClientApiResponse(1100, tableQuery);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not update the status of the deleted tables");
		}
	}
	
	/**
	 * Marks each deleted column "D" by column id with the remark "column deleted"; an empty set
	 * runs no query.
	 */
	public void updateDeleteColumnStatus(HashSet<DMDataDao> removedColumns) throws Exception {
		logger.info("Updating the status of the delete columns");
		try {
			String statusQuery = "UPDATE bdi_tbl_1145 set bdi_attrib_919 = 'D', bdi_attrib_926 = now(), bdi_attrib_924 = 'column deleted' where bdi_attrib_6190=?";
			OdppJanus odppJanus = new OdppJanus();
			for (DMDataDao dmDataDao : removedColumns) {
				logger.info("The column " + dmDataDao.getColumn_name() + " has been delete from the " + dmDataDao.getTable_name());
				String columnQuery = statusQuery.replaceFirst("\\?", dmDataDao.getColumnId() + "");
				odppJanus.getMasterClientApiResponse(1100, columnQuery);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not update the status of the deleted tables");
		}
	}
	
	/**
	 * Inserts a global row for each new ("N") table and reads back its generated id, or updates
	 * the row of a known table by its stored global id. Returns table name to global id for every
	 * table passed in.
	 */
	public HashMap<String,Integer> updateGlobalTable(HashSet<DMDataDao> allPlatfromTables,int platformId) throws Exception{
		logger.info("Updating the global tables");
		logger.info("Updating the global tables");
		HashMap<String,String> platformInformation = getPlatformInformation(platformId);
		HashMap<String,Integer> globalIdMap = new HashMap<String,Integer>();
		try {
			int insertedRows ;
			
			for (DMDataDao individualDmDataDao: allPlatfromTables) {
				if (individualDmDataDao.getStatus().equals("N")) {
					String remarks = individualDmDataDao.getTable_desc();
					if (remarks == null) {
						remarks = "";
					}
					
					// Six bound values; bdi_attrib_6169 and bdi_attrib_6170 are fixed in the
					// statement text.
					String insertQuery = "INSERT INTO bdi_tbl_1153 (bdi_attrib_6172, bdi_attrib_6163, bdi_attrib_6169,bdi_attrib_6161, bdi_attrib_6164, bdi_attrib_6165, bdi_attrib_6170 ,bdi_attrib_56) VALUES (?,?,'Raw_source',?,?,?,1,?)";
					insertedRows  = executeMasterUpdate(insertQuery, individualDmDataDao.getTable_name(), remarks,
							individualDmDataDao.getTable_name(), platformInformation.get("name"),
							platformInformation.get("external"), AutoSyncInit.userId);
					logger.info("the res data is" +insertedRows);
					logger.info("q9 ran succesfully");
					
					// The id is read right after the insert as the highest bdi_attrib_6160 in
					// bdi_tbl_1153.
					globalIdMap.put(individualDmDataDao.getTable_name(),getIdNameMap("bdi_tbl_1153", "bdi_attrib_6160", "bdi_attrib_6172"));
				} else {
					String updateQuery = "UPDATE bdi_tbl_1153 SET bdi_attrib_6172 = ?, bdi_attrib_6163 = ?, bdi_attrib_6169='Raw_source', bdi_attrib_6161=?, bdi_attrib_6164=?, bdi_attrib_6165=? where bdi_attrib_6160=?";

					logger.info(updateQuery);
					// Unlike the insert branch, a null description is passed as null here.
					executeMasterUpdate(updateQuery, individualDmDataDao.getTable_name(), individualDmDataDao.getTable_desc(),
							individualDmDataDao.getTable_name(), platformInformation.get("name"),
							platformInformation.get("external"), individualDmDataDao.getGlobalId());
					logger.info("q10 ran succesfully");
										
					globalIdMap.put(individualDmDataDao.getTable_name(),individualDmDataDao.getGlobalId());
				}
			}
			logger.info("The global map variable is " + globalIdMap.toString());
			return globalIdMap;
		}catch(Exception e) {
			e.printStackTrace();
			throw new Exception("Could not update all the global tables");
		}
		
	}
	
	/**
	 * Inserts a universal row for each new ("N") table using its global id, or reuses the stored
	 * table id of a known table. Returns table name to universal id.
	 */
	public HashMap<String,Integer> updateUniversalTable(HashSet<DMDataDao> updatingTables, HashMap<String,Integer> globalIdMap, int databaseId) throws Exception{
		logger.info("Updating the universal  tables");

		HashMap<String,Integer> universalIdMap = new HashMap<String,Integer>();

		try {
			for (DMDataDao dmDataDao : updatingTables) {
                if(dmDataDao.getStatus().equals("N")) {
				String insertQuery = "INSERT INTO bdi_tbl_1161 (bdi_attrib_6160, bdi_attrib_170, bdi_attrib_223, bdi_attrib_8003, bdi_attrib_8004, bdi_attrib_8005, bdi_attrib_8008,bdi_attrib_56)  VALUES (?,?,?,?,?,'RDBMS','Raw_source',?)";
				executeMasterUpdate(insertQuery, globalIdMap.get(dmDataDao.getTable_name()), dmDataDao.getPlatform_id(),
						databaseId, dmDataDao.getTable_name(), dmDataDao.getTable_desc(), AutoSyncInit.userId);
				logger.info("q11 ran succesfully");	
				logger.info(insertQuery);
				universalIdMap.put(dmDataDao.getTable_name(),getIdNameMap("bdi_tbl_1161", "bdi_attrib_8000", "bdi_attrib_8003"));
                }
                else {
                	universalIdMap.put(dmDataDao.getTable_name(),dmDataDao.getTable_id());
                }
			}
			logger.info("The universal id map are " + universalIdMap.toString());
			return universalIdMap;
		}catch(Exception e) {
			e.printStackTrace();
			throw new Exception("Could not update the universal table");
		}
	}	
	
	/**
	 * Writes the same column count to the universal row (bdi_tbl_1043) and the global row
	 * (bdi_tbl_1153).
	 */
	public void updateTotalAttributes(int universalTableId, int globalTableId, int numberofAttributes) throws Exception {
		logger.info("Updating the universal  tables");
		logger.info("Updating the universal tables");
		String universalQuery = "UPDATE bdi_tbl_1043 set bdi_attrib_876=? where bdi_attrib_8000=?";
		String globalQuery = "UPDATE bdi_tbl_1153 set bdi_attrib_6171=? where bdi_attrib_6160=?";
		OdppJanus odppJanus = new OdppJanus();
		try {
			universalQuery = universalQuery.replaceFirst("\\?", numberofAttributes + "");
			universalQuery = universalQuery.replaceFirst("\\?", universalTableId + "");
			odppJanus.getMasterClientApiResponse(1100, universalQuery);
			
			globalQuery = globalQuery.replaceFirst("\\?", numberofAttributes + "");
			globalQuery = globalQuery.replaceFirst("\\?", globalTableId + "");
			odppJanus.getMasterClientApiResponse(1100, globalQuery);
		}catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not update the total number of attributes in the tables");
		}
		
	}
	
	
	/**
	 * Returns the highest id in the given table, used as the id of the row just inserted; only
	 * bdi_attrib_6160 and bdi_attrib_8000 are read, any other idColumn leaves it 0.
	 */
	public int getIdNameMap(String tableName, String idColumn, String tableNameColumn) throws Exception {
		logger.info("Getting the table name and global id map for all the newly inserted tables");
		int globalId =0;
		HashMap<String,Integer> globalIdMap = new HashMap<String,Integer>();
		// Takes the single row with the largest id; an empty result makes get(0) throw.
		String lastIdQuery = "select " + idColumn + ", " + tableNameColumn + " from " + tableName + " ORDER BY " + idColumn + " DESC LIMIT 1";
		OdppJanus odppJanus = new OdppJanus();
		OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, lastIdQuery);		
		logger.info("q14 ran succesfully");
		List<Map<String, Object>> rows = JsonToMapConveter.getObject(resp.getData());
		logger.info("rows data is" + rows);
		int ids = 0;
		if(idColumn == "bdi_attrib_6160") {
		ids = (rows.get(0).get("bdi_attrib_6160") != null)?(int)rows.get(0).get("bdi_attrib_6160"):0;
		} else if (idColumn == "bdi_attrib_8000") {
			ids = (rows.get(0).get("bdi_attrib_8000") != null)?(int)rows.get(0).get("bdi_attrib_8000"):0;
		}
		// A zero or null id always ends in the exception, because globalId is never changed from
		// 0.
		if (ids != 0)
			return ids;
		else if(globalId == 0)
			throw new Exception("Could not find the global id for table name "+ tableName);
		return globalId;
	}
	
	// Sends the column names to the recommendation API in batches of 15
	public JSONObject getCorrespondingGlobalId(Set<DMDataDao> columns) throws Exception{
		JSONArray jsonArray = new JSONArray();
		JSONObject inputPayload = new JSONObject();
		JSONObject outpayload = new JSONObject();
		int count = 0;
		for(DMDataDao column : columns) {
			jsonArray.add(column.getColumn_name());
			count++;
			// Sends a batch when 15 names are collected and the remainder at the last column: 32
			// columns give calls of 15, 15 and 2, while 30 give two calls of 15.
			if(count%15 == 0) {
				inputPayload.put("attributeList", jsonArray);
				inputPayload.put("uniqueAttribute", AutoSyncInit.userId);
				outpayload.putAll(callApiforGlobalId(inputPayload));
				inputPayload.remove("attributeList");
				inputPayload.remove("uniqueAttribute");
				jsonArray.clear();
			} else if(columns.size() != count || count%15 != 0) {
				if(columns.size() != count) {
					continue;
				}
				inputPayload.put("attributeList", jsonArray);
				inputPayload.put("uniqueAttribute", AutoSyncInit.userId);
				outpayload.putAll(callApiforGlobalId(inputPayload));
				inputPayload.remove("attributeList");
				inputPayload.remove("uniqueAttribute");
				jsonArray.clear();
			}
		}		
		return outpayload;
	}
	
	/**
	 * Posts one batch as JSON to the configured URL with Basic authentication, reads the whole
	 * response and returns the parsed name-to-candidates map.
	 */
	public JSONObject callApiforGlobalId(JSONObject inputPayload) throws Exception {		
		Properties apiCredentials = getApiCredentials();
		HttpURLConnection connection = getApiConnection(apiCredentials);
		connection.setRequestProperty("Authorization", "Basic " + getApiAuthentication(apiCredentials));
		OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
		writer.write(inputPayload.toString());
		writer.close();
		InputStream input = new BufferedInputStream(connection.getInputStream());		
		String outputPayload = getApiResponse(input);
		return parseOutputPayload(outputPayload);
	}
	
	/**
	 * The body must report status 200; data is an array of objects mapping a column name to its
	 * candidate list, and names with empty lists are dropped.
	 */
	public JSONObject parseOutputPayload(String outPayload) throws Exception {		
		logger.info("The payload send by the api is " + outPayload);
		JSONParser jsonParser = new JSONParser();
		JSONObject parsedPayload = new JSONObject();
		JSONObject jsonObject = (JSONObject) jsonParser.parse(outPayload);		
		if(Integer.parseInt(jsonObject.get("status").toString()) != 200) {
			throw new Exception("Error occurred while calling the column global api " + jsonObject.get("errorMessage"));
		}
		JSONArray jsonArray = (JSONArray) jsonObject.get("data");
		for (Object object : jsonArray) {
			JSONObject parse = (JSONObject) object;	
			for(Object key : parse.keySet()) {
				JSONArray jsonWithGlobalAttribute = (JSONArray) parse.get(key.toString());
				if(jsonWithGlobalAttribute.size() > 0) {
					// Keys are upper-cased so parseGlobalId can look them up by upper-case column
					// name.
					parsedPayload.put(key.toString().toUpperCase(), jsonWithGlobalAttribute);
				} else {
					logger.info("No recommendation id for the column name " + key.toString());
				}
			}
		}
		logger.info(parsedPayload.toString());
		return parsedPayload;				
	}
	
	public String getApiAuthentication(Properties apiCredentials) throws Exception{
		// Builds the user:password string from the properties and Base64-encodes it for the Basic
		// scheme.
		String auth = apiCredentials.getProperty("username").toString() + ":"+apiCredentials.getProperty("password");
		byte[] encodedAuth = Base64.encodeBase64( 
				auth.getBytes());
		return new String(encodedAuth);
	}
	
	public HttpURLConnection getApiConnection(Properties apiCredentials) throws Exception{
		URL url = new URL(apiCredentials.get("url").toString());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		// setDoOutput is needed for callApiforGlobalId to write the request body.
		connection.setDoOutput(true);
		
		return connection;
	}
	
	public String getApiResponse(InputStream input) throws Exception{
		InputStreamReader isr = new InputStreamReader(input);
		int numCharsRead;
		char[] charArray = new char[1024];
		StringBuffer sb = new StringBuffer();
		// Reads in 1024-character chunks until the stream ends, using the platform default
		// charset.
		while ((numCharsRead = isr.read(charArray)) > 0) {
			sb.append(charArray, 0, numCharsRead);
		}
		isr.close();
		return sb.toString();
	}
	
	/**
	 * Chooses the global id of one column: an id already stored for this table, else the first
	 * recommended id not yet used by this table or this call, else a newly inserted global column.
	 * Example: candidates [7, 9] with 7 already used give 9.
	 */
	public int parseGlobalId(String columnName, String type, JSONObject columnJson, HashMap<String,Integer> globalIdsFromTable, ArrayList<Integer> addedGlobalIds,ArrayList<Integer> oldGlobalIds) throws Exception {
		int globalId = 0;
		logger.info("For column name "+ columnName);
		if(globalIdsFromTable.containsKey(columnName.toUpperCase())) {
			logger.info("The global column id is already present in the table, retrieving it from the table");
			return globalIdsFromTable.get(columnName.toUpperCase());
		} if(columnJson.containsKey(columnName.toUpperCase())) {
			JSONArray values = (JSONArray) columnJson.get(columnName.toUpperCase());
			for(Object eachValue : values) {
				JSONObject innerObject = (JSONObject)eachValue;
				int retreivedGlobalId = Integer.parseInt(innerObject.get("globalAttributeId").toString()); 
				// Skipping used ids keeps each global id tied to at most one column of the table.
				if(addedGlobalIds.contains(retreivedGlobalId) || oldGlobalIds.contains(retreivedGlobalId) ) {					
					logger.info("The global id "+retreivedGlobalId + " is already mapped to the old columns");
					continue;
				}
				return retreivedGlobalId;
			}
			logger.info("All the global ids for the columns are already mapped, inserting as new gloabal Id");
			return insertIntoTableGetTableId(columnName,type);

		}else {
			return insertIntoTableGetTableId(columnName,type);
		}
	}
	
	/**
	 * Inserts a new global column row with the name as both name fields and the type, then returns
	 * the highest bdi_attrib_6000 as its id.
	 */
	public int insertIntoTableGetTableId(String columnName, String type) throws Exception {
		int globalId = 0;
		logger.info("Could not find any recommendation for the column: " + columnName);
		OdppJanus odppJanus = new OdppJanus();
		try {
			
			String query_globalCol = "INSERT INTO bdi_tbl_1144(bdi_attrib_6001,bdi_attrib_6002,bdi_attrib_6003,bdi_attrib_56) VALUES(?,?,?,?)";
			
			executeMasterUpdate(query_globalCol, columnName, columnName, type, AutoSyncInit.userId);
			logger.info(query_globalCol);
			
			String lastIdQuery = "select bdi_attrib_6000 from bdi_tbl_1144 ORDER BY bdi_attrib_6000 DESC LIMIT 1;";
			OdppJanusResponse resp = odppJanus.getMasterClientApiResponse(1100, lastIdQuery);
			logger.info("q15 ran succesfully");
			List<Map<String,Object>> rows = JsonToMapConveter.getObject(resp.getData());
			logger.info("rows data is" + rows);
			
			globalId = (rows.get(0).get("bdi_attrib_6000") != null)?(int)rows.get(0).get("bdi_attrib_6000"):0;			
			
			return globalId;
		}catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not update the status of the deleted tables");
		}
	}
	
	// Runs an insert or update on the master database with the values bound to its parameters
	private int executeMasterUpdate(String query, Object... values) throws Exception {
		// Each call takes its own master connection and closes it in finally; values bind to
		// placeholders 1..n in order through setObject.
		Connection connection = dbConnectionFactory.getDBConnection();
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			return statement.executeUpdate();
		} finally {
			DBConnectionFactory.closeConnection(connection);
		}
	}

	public Properties getApiCredentials() throws Exception{
		
		Properties credentials = new Properties();	
		// apiconnect.properties on the classpath must provide url, username and password; if the
		// file is missing the load fails.
		try (InputStream input = getClass().getClassLoader().getResourceAsStream("apiconnect.properties")) {
			credentials.load(input);
		}
		return credentials;
	}
	
	
	/**
	 * Reads the platform's name id and external value for the global table rows; an empty result
	 * throws, reported as a platform lookup failure.
	 */
	public HashMap<String,String> getPlatformInformation(int platformId) throws Exception{
		HashMap<String,String> platformInfo = new HashMap<String,String>();
		try {
			
			OdppJanus odppJanus = new OdppJanus();
			OdppJanusResponse resp ;
			
			String query = "SELECT bdi_attrib_201, bdi_attrib_172 from bdi_tbl_1019 where bdi_attrib_170 =";
			query = query + platformId;
			logger.info(query);
			resp = odppJanus.getMasterClientApiResponse(1100, query);
			
			List<Map<String,Object>> rows = JsonToMapConveter.getObject(resp.getData());
			
			// bdi_attrib_201 is an int and is stored as its string form under "name".
			String names = (rows.get(0).get("bdi_attrib_201") != null)?Integer.toString((int)rows.get(0).get("bdi_attrib_201")):null;
			String externals = (rows.get(0).get("bdi_attrib_172") != null)?(String)rows.get(0).get("bdi_attrib_172"):null;
			platformInfo.put("name", names);
			platformInfo.put("external", externals);
			return platformInfo;
		}catch(Exception e) {
			e.printStackTrace();
			throw new Exception("Could not get the platform Information for the table");
		}	
	}
	
	/**
	 * Returns stored column names in upper case mapped to their global ids for one universal
	 * table; rows without a global id are left out.
	 */
	public HashMap<String,Integer> getAllGlobalColumnId(int universalTableId) throws Exception {
		HashMap<String,Integer> globalIds = new HashMap<String,Integer>();
		try {
		OdppJanus odppJanus = new OdppJanus();
		OdppJanusResponse resp ;
		
			String query = "SELECT bdi_attrib_911, bdi_attrib_6000 from bdi_tbl_1145 where bdi_attrib_8000=?";
			query = query.replaceFirst("\\?", universalTableId + "");
			resp = odppJanus.getMasterClientApiResponse(1100, query);
			
			List<Map<String,Object>> rows = JsonToMapConveter.getObject(resp.getData());
			// No stored columns gives an empty map, so every column goes through the
			// recommendation step.
			if(rows.size() == 0) {
				return globalIds;
			}
			// every column of the table, by its name in upper case as parseGlobalId looks it up
			for (Map<String,Object> row : rows) {
				String names = (row.get("bdi_attrib_911") != null)?((String)row.get("bdi_attrib_911")).toUpperCase():null;
				if (row.get("bdi_attrib_6000") != null) {
					globalIds.put(names, (int) row.get("bdi_attrib_6000"));
				}
			}
		return globalIds;
		} catch(Exception e) {
			e.printStackTrace();
			throw new Exception("Could not get all the column global Ids associated with the table");
		}

	}
	
	
}

/*
 * Synchronises the stored table and column metadata of one Hive schema with what the schema holds
 * now. usingDataContext calls connectionMethod to open a Hive connection, which is kept in the
 * conn field and used for the per-table queries. A first pass reads each table's creation time,
 * row count, total size and column count and marks tables as new ("N") or deleted ("D") against
 * the caller's previously stored set. A second pass looks up each table's stored ids and columns
 * through OdppJanus and marks columns as new ("N"), changed ("CH") or deleted ("D"). Results go to
 * MetaDataImpl and MongoDb, and the Hive connection is closed at the end.
 */
package main.castor_1100;

import com.edm.internal.DBConnectionFactory;
import com.edm.internal.JsonToMapConveter;
import com.edm.internal.OdppJanus;
import com.edm.internal.model.OdppJanusResponse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.metamodel.DataContext;
import org.apache.metamodel.DataContextFactory;
import org.apache.metamodel.schema.Column;
import org.apache.metamodel.schema.Schema;
import org.apache.metamodel.schema.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiveMetaSync {
	/**
	 * Set by connectionMethod and reused by usingDataContext for its raw Hive statements, so
	 * connectionMethod must run before them.
	 */
	private Connection conn = null;
	private static final Logger logger = LoggerFactory.getLogger(HiveMetaSync.class.getName());
	private String pattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Normalises parsed creation times to "yyyy-MM-dd HH:mm:ss" before they are stored in
	 * creationTimeTable.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
	private Date date = new Date();

	public MongoDb mongoDb = new MongoDb();

	/**
	 * Loads the Hive JDBC driver class, opens a connection with host as the JDBC URL, keeps it in
	 * conn and wraps it in a MetaModel DataContext. A missing driver class is only logged; a
	 * failed connection is logged and rethrown.
	 */
	public org.apache.metamodel.DataContext connectionMethod(String host, String username, String password,
			String driverName, String dbname) throws SQLException {

		logger.info("Getting Connection using data context properties");

		try {

			Class.forName("org.apache.hive.jdbc.HiveDriver");
		} catch (ClassNotFoundException e) {
			logger.error(e.getLocalizedMessage());
		}

		try {

			conn = DriverManager.getConnection(host, username, password);

		} catch (SQLException e) {
			logger.error(e.getLocalizedMessage());
			throw e;
		}

		return DataContextFactory.createJdbcDataContext(conn);

	}

	/**
	 * compareOldSet holds the names of previously recorded tables and hmapDataTables maps those
	 * names to their stored records; the method updates those records in place.
	 */
	public void usingDataContext(LinkedHashSet<String> compareOldSet, HashMap<String, DMDataDao> hmapDataTables,
			String host, String username, String password, String driver, String dbname,
			int platformId, int databaseId, ArrayList<Integer> mongodbPresent, int updateId)
			throws Exception {

		logger.info("Connecting to database and running broken query");

		ResultSet result = null;
		boolean chngFlg = true;
		boolean chkFlg = true;

		// Opens conn; every Hive query below runs on this one connection.
		DataContext dc = connectionMethod(host, username, password, driver, dbname);

		Schema schemas = dc.getSchemaByName(dbname);
		ArrayList<List<Table>> tablesCollec = new ArrayList<List<Table>>();

		// Only the tables of the schema named dbname are read; the outer list lets both passes
		// loop the same way.
		tablesCollec.add(schemas.getTables());

		LinkedHashSet<DMDataDao> listTables = new LinkedHashSet<DMDataDao>();

		Set compareNewSet = new LinkedHashSet<>();
		// Keyed by the trimmed, lower-cased table name so the column pass can find it with the
		// same normalisation.
		HashMap<String, String> creationTimeTable = new HashMap<String, String>();

		for (List<Table> tablesbyschema : tablesCollec) {
			for (Table tables : tablesbyschema) {
				if (tables != null) {

					DMDataDao dmDataDaoNew = new DMDataDao();
					if (tables.getName() != null && !tables.getName().isEmpty()) {

						dmDataDaoNew.setTable_name(tables.getName());
						logger.info("The table obtained form the platform is " + dmDataDaoNew.getTable_name());
						dmDataDaoNew.setTable_schema(tables.getSchema().getName());
						dmDataDaoNew.setTable_desc(tables.getRemarks());
						dmDataDaoNew.setPlatform_id(platformId);

						compareNewSet.add(dmDataDaoNew.getTable_name());
						
						// Rows whose first column is "CreateTime:" carry the time in column 2;
						// rows whose second column is "numRows" or "totalSize" carry the value in
						// column 3.
						try (Statement statement = conn.createStatement();
								ResultSet resultSet = statement.executeQuery("describe formatted "
										+ tables.getSchema().getName() + "." + tables.getName())) {
							logger.info("The table name: " + tables.getName());
							while (resultSet.next()) {
								if (resultSet.getString(1) != null
										&& resultSet.getString(1).trim().equalsIgnoreCase("CreateTime:")) {
									logger.info("The creation time: " + resultSet.getString(2).trim());
									// Parses text in the "E MMM dd HH:mm:ss z yyyy" form, then
									// reformats it as "yyyy-MM-dd HH:mm:ss".
									SimpleDateFormat formatter = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy");
									Date date = formatter.parse(resultSet.getString(2).trim());
									creationTimeTable.put(tables.getName().trim().toLowerCase(), simpleDateFormat.format(date));
									logger.info("The converted date: "
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
									dmDataDaoNew
											.setCreationtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));

								}
								if (resultSet.getString(2) != null
										&& resultSet.getString(2).trim().equalsIgnoreCase("numRows")) {
									logger.info("The number of rows: " + resultSet.getString(3));
									// A value that is not a whole number makes parseLong throw;
									// the catch below then closes conn and aborts the whole sync.
									dmDataDaoNew.setTable_rows(Long.parseLong(resultSet.getString(3).trim()));
								}
								if (resultSet.getString(2) != null
										&& resultSet.getString(2).trim().equalsIgnoreCase("totalSize")) {
									logger.info("The total size is: " + resultSet.getString(3));
									dmDataDaoNew.setRow_length(Long.parseLong(resultSet.getString(3).trim()));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e.getLocalizedMessage());
							DBConnectionFactory.closeConnection(conn);
							throw new Exception(e);
						}

						logger.info("197 - query = select * from " + tables.getSchema().getName() + "."
								+ tables.getName() + " limit 1");

						// Only the result metadata is needed, so one row is enough to learn the
						// column count.
						try (Statement statement = conn.createStatement();
								ResultSet resultSet = statement.executeQuery("select * from "
										+ tables.getSchema().getName() + "." + tables.getName() + " limit 1")) {
							ResultSetMetaData rsmd = resultSet.getMetaData();
							logger.info("Total number of cols = " + rsmd.getColumnCount());// total col(attrib) get and
																							// set
							dmDataDaoNew.setTotalColumns(String.valueOf(rsmd.getColumnCount()));

						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e.getLocalizedMessage());
							DBConnectionFactory.closeConnection(conn);
							throw new Exception(e);
						}

						DMDataDao keyMatch = null;
						DMDataDao recMatch = null;
						// The row difference is new count minus stored count, e.g. 130 now and 100
						// stored gives 30; a table with no stored record gets its full row count.
						if ((recMatch = hmapDataTables.get(dmDataDaoNew.getTable_name())) != null) {
							double records_diff = dmDataDaoNew.getTable_rows() - recMatch.getTable_rows();
							dmDataDaoNew.setRecords_diff(records_diff);
						} else {
							dmDataDaoNew.setRecords_diff(dmDataDaoNew.getTable_rows());
						}
						// The stored record is updated in place so it keeps its stored
						// identifiers; only schema, rows, size and difference are copied onto it.
						if ((keyMatch = hmapDataTables.get(dmDataDaoNew.getTable_name())) != null) {
							keyMatch.setTable_schema(dmDataDaoNew.getTable_schema());
							keyMatch.setTable_rows(dmDataDaoNew.getTable_rows());
							keyMatch.setRow_length(dmDataDaoNew.getRow_length());
							keyMatch.setRecords_diff(dmDataDaoNew.getRecords_diff());
							listTables.add(keyMatch);
						} else {
							dmDataDaoNew.setStatus("N");
							listTables.add(dmDataDaoNew);
						}
					}
				}
			}
		}

		MetaDataImpl mdI = new MetaDataImpl();

		// Each name returned here is looked up in hmapDataTables as a table that has gone from the
		// schema.
		Set<String> deleted = mdI.isDeleted(compareOldSet, compareNewSet);
		if (deleted.size() != 0) {
			LinkedHashSet<DMDataDao> removedDataTables = new LinkedHashSet<DMDataDao>();
			ArrayList<Integer> mongodbDelete = new ArrayList<Integer>();
			for (String temp : deleted) {

				DMDataDao keyDeleted = hmapDataTables.get(temp);
				if (keyDeleted != null) {
					logger.info("The delete tables are " + keyDeleted.getTable_name());
					// Tables already marked "D" are not sent again for update, but are still taken
					// out of listTables.
					if (!keyDeleted.getStatus().equals("D")) {
						keyDeleted.setStatus("D");
						removedDataTables.add(keyDeleted);
						mongodbDelete.add(keyDeleted.getGlobalId());
					}
					// Removed so that insertNewDataTable does not receive a deleted table.
					listTables.remove(keyDeleted);

				}
			}
			mdI.updateDeleteTableStatus(removedDataTables);
			mongoDb.updateMongoDeleteStatus(mongodbDelete);
		}

		// Receives both the updated stored records and the new "N" records.
		mdI.insertNewDataTable(listTables, platformId, host, username, password, dbname, databaseId, updateId);

		DBConnectionFactory dbConnectionFactory = DBConnectionFactory.getInstance();
		Connection mysqlcon = null;

		// Second pass: per table, compareOldSet and compareNewSet are replaced to hold column
		// names instead of table names.
		for (List<Table> forCols : tablesCollec) {
			for (Table tbls : forCols) {
				compareOldSet = new LinkedHashSet<>();
				compareNewSet = new LinkedHashSet<>();
				HashMap<String, DMDataDao> hmapDataColumns = new HashMap<String, DMDataDao>();

				logger.info("Ingesting the column for the column name " + tbls.getName());
				Integer tableId = null;
				int globalId = 0;
				// A fresh connection is taken for each table and closed at the end of the
				// iteration; if it is null the stored lookup is skipped, tableId stays null and
				// globalId 0, so every column is treated as new.
				mysqlcon = dbConnectionFactory.getDBConnection();

				if (mysqlcon != null) {

					try {

						// The placeholders are filled in order: platformId, databaseId, then the
						// quoted table name.
						String tableQuery = "select bdi_attrib_8000, bdi_attrib_6160 from bdi_tbl_1161 where bdi_attrib_170=? and bdi_attrib_223=? and bdi_attrib_8003=?";

						tableQuery = tableQuery.replaceFirst("\\?", "" + platformId);
						tableQuery = tableQuery.replaceFirst("\\?", "" + databaseId);
						// quote the table name as an SQL literal so it cannot alter the query
						tableQuery = tableQuery.replaceFirst("\\?",
								Matcher.quoteReplacement("'" + tbls.getName().replace("'", "''") + "'"));
						try {

							OdppJanus odppJanus = new OdppJanus();
							OdppJanusResponse tableResponse = odppJanus.getMasterClientApiResponse(1100, tableQuery);

							List<Map<String, Object>> dataPrepResult = JsonToMapConveter
									.getObject(tableResponse.getData());

							// If several rows match, the last one's ids win; with no rows tableId
							// stays null.
							for (Map<String, Object> tableRow : dataPrepResult) {
								tableId = (int) tableRow.get("bdi_attrib_8000");
								logger.info("Got the universal id of " + tableId + " for " + tbls.getName());
								globalId = (int) tableRow.get("bdi_attrib_6160");
								logger.info("Got the global id of " + globalId + " for " + tbls.getName());
							}

						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e.getLocalizedMessage());
							throw new Exception(e);
						}

					} catch (Exception e) {
						e.printStackTrace();
						logger.error(e.getLocalizedMessage());
						DBConnectionFactory.closeConnection(mysqlcon);
						throw new Exception(e);
					}

					try {

						String columnQuery = "SELECT bdi_attrib_6190,bdi_attrib_8000, bdi_attrib_6000, bdi_attrib_911,bdi_attrib_912,bdi_attrib_914,bdi_attrib_916, bdi_attrib_918,bdi_attrib_919,bdi_attrib_921,bdi_attrib_922,bdi_attrib_920, bdi_attrib_924 FROM bdi_tbl_1145 WHERE bdi_attrib_8000=?";

						// When no stored table matched, the text null is substituted for the id.
						columnQuery = columnQuery.replaceFirst("\\?", "" + tableId);

						OdppJanus odppJanus = new OdppJanus();
						OdppJanusResponse columnResponse = odppJanus.getMasterClientApiResponse(1100, columnQuery);

						List<Map<String, Object>> columnRows = JsonToMapConveter.getObject(columnResponse.getData());

						try {

							DMDataDao dmOldDataColumnDao = null;
							// Each stored column becomes a record keyed by column name in
							// hmapDataColumns, and its name goes into compareOldSet.
							for (Map<String, Object> columnRow : columnRows) {

								dmOldDataColumnDao = new DMDataDao();

								dmOldDataColumnDao.setColumnId((Integer) columnRow.get("bdi_attrib_6190"));
								dmOldDataColumnDao.setTable_id((Integer) columnRow.get("bdi_attrib_8000"));
								dmOldDataColumnDao.setGlobalId((Integer) columnRow.get("bdi_attrib_6000"));
								dmOldDataColumnDao.setTable_name(tbls.getName());
								dmOldDataColumnDao.setColumn_name((String) columnRow.get("bdi_attrib_911"));
								logger.info("The old columns names obtained are " + dmOldDataColumnDao.getColumn_name());
								dmOldDataColumnDao.setData_type((String) columnRow.get("bdi_attrib_912"));
								dmOldDataColumnDao.setColumn_desc((String) columnRow.get("bdi_attrib_914"));
								dmOldDataColumnDao.setStatus((String) columnRow.get("bdi_attrib_919"));
								dmOldDataColumnDao.setColumn_key((Integer) columnRow.get("bdi_attrib_918"));
								// A missing length becomes 0; a missing or negative precision also
								// becomes 0.
								dmOldDataColumnDao.setData_type_length(columnRow.get("bdi_attrib_921") != null
										? (int) columnRow.get("bdi_attrib_921") : 0);

								if (columnRow.get("bdi_attrib_922") != null
										&& (int) columnRow.get("bdi_attrib_922") >= 0) {
									dmOldDataColumnDao.setData_precision((Integer) columnRow.get("bdi_attrib_922"));
								} else {

									dmOldDataColumnDao.setData_precision(0);
								}
								// The ordinal position arrives as text and is parsed, so
								// non-numeric text throws and aborts the sync.
								dmOldDataColumnDao
										.setOrdinal_position(Integer.parseInt((String) columnRow.get("bdi_attrib_920")));
								dmOldDataColumnDao.setIs_nullable((int) columnRow.get("bdi_attrib_916"));
								dmOldDataColumnDao.setTable_schema(tbls.getSchema().getName());
								dmOldDataColumnDao.setRemarks(columnRow.get("bdi_attrib_924") != null
										? (String) columnRow.get("bdi_attrib_924") : "");
								compareOldSet.add((String) columnRow.get("bdi_attrib_911"));
								hmapDataColumns.put((String) columnRow.get("bdi_attrib_911"), dmOldDataColumnDao);
							}

						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e.getLocalizedMessage());
							throw new Exception(e);
						}

					} catch (Exception e) {
						e.printStackTrace();
						logger.error(e.getLocalizedMessage());
						DBConnectionFactory.closeConnection(mysqlcon);
						throw new Exception(e);

					}
				}

				LinkedHashSet<DMDataDao> listColumns = new LinkedHashSet<DMDataDao>();
				int numberofAttributes = 0;

				// Every current column is counted in numberofAttributes, including ones skipped
				// below as unchanged.
				for (Column col : tbls.getColumns()) {

					DMDataDao dmDataDaoColsNew = new DMDataDao();
					numberofAttributes++;
					dmDataDaoColsNew.setTable_id(tableId);
					logger.info("Setting the table id to " + tableId);
					dmDataDaoColsNew.setGlobalId(globalId);
					logger.info("Setting global id to " + globalId);
					dmDataDaoColsNew.setColumn_name(col.getName());
					logger.info("The columns obtained from the query is " + col.getName());
					compareNewSet.add(col.getName());
					String dataType = col.getType().getName();

					// Varchar is reported as "String"; other type names pass through unchanged.
					if (dataType.equalsIgnoreCase("Varchar")) {
						dataType = "String";
					}
					dmDataDaoColsNew.setData_type(dataType);
					dmDataDaoColsNew.setData_type_length(col.getColumnSize());
					// MetaModel numbers columns from 0, so the first column gets position 1.
					dmDataDaoColsNew.setOrdinal_position(col.getColumnNumber() + 1);
					dmDataDaoColsNew.setColumn_comment(col.getRemarks());
					dmDataDaoColsNew.setCreationtime(creationTimeTable.get(tbls.getName().trim().toLowerCase()));
					DMDataDao keyMatch = hmapDataColumns.get(col.getName());
					if (keyMatch != null) {
						// The stored column id is copied before the comparison so the record
						// carries it.
						dmDataDaoColsNew.setColumnId(keyMatch.getColumnId());

						// Unchanged columns are skipped and are not passed to
						// insertNewDataColumns.
						if (keyMatch.equals(dmDataDaoColsNew)) {
							chkFlg = true;
							continue;
						} else {

							// getChanges builds the remark text describing how the stored column
							// differs from the current one.
							String remarks = keyMatch.getChanges(dmDataDaoColsNew);
							dmDataDaoColsNew.setRemarks(remarks);
							dmDataDaoColsNew.setStatus("CH");
							listColumns.add(dmDataDaoColsNew);
							chngFlg = false;
						}
					} else {
						dmDataDaoColsNew.setStatus("N");
						listColumns.add(dmDataDaoColsNew);
						logger.info("Executed until here");
						chngFlg = false;
					}

				} /* End of Column Loop */

				// Names stored for this table but no longer present are treated as deleted
				// columns.
				deleted = mdI.isDeleted(compareOldSet, compareNewSet);
				if (deleted.size() != 0) {
					ArrayList<String> column_message = new ArrayList<String>();
					LinkedHashSet<DMDataDao> removedDataColumns = new LinkedHashSet<DMDataDao>();
					for (String temp : deleted) {

						DMDataDao keyDeleted = hmapDataColumns.get(temp);
						if (keyDeleted != null) {
							// Only columns not already "D" are marked, given the remark, and sent
							// for update.
							if (!keyDeleted.getStatus().equals("D")) {
								if (keyDeleted.getStatus().equals("D")) {
									logger.info("Already Deleted data ");
								} else {
									column_message.add(keyDeleted.getColumn_name());
								}
								keyDeleted.setStatus("D");
								keyDeleted.setRemarks("Column deleted");
								removedDataColumns.add(keyDeleted);
							} 
						}
					}
					mdI.updateDeleteColumnStatus(removedDataColumns);
					chngFlg = false;
				}

				// listColumns holds only new and changed columns; numberofAttributes is the full
				// current column count.
				mdI.insertNewDataColumns(listColumns, platformId, tbls.getName(), null, numberofAttributes, updateId);

				// Runs for every table, with tableId possibly null and globalId 0 when no stored
				// table matched.
				mongoDb.updateMongoInformationHive(mongodbPresent, tableId, globalId, numberofAttributes);

				DBConnectionFactory.closeConnection(mysqlcon);
			}
		}

		// The Hive connection is closed once both passes finish; a failure to close is only
		// logged.
		if (conn != null) {

			try {
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getLocalizedMessage());
			}
		}

	}

}

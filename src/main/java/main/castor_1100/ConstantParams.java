/*
 * Holds the SQL text, JDBC driver class names and accepted database type names for syncing
 * source-database metadata into the bdi_tbl_* catalog tables. Each query is used in one of two
 * ways: strings ending in "=" take their value by string concatenation, and strings with "?" are
 * prepared statements whose parameters are bound in the order the markers appear. Tables and
 * columns are never removed from the catalog. Instead, a status attribute is set to 'D', and the
 * read queries skip those rows.
 */
package main.castor_1100;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstantParams {

	// Drivers to get connection.
	public static final String GET_MYSQL_DRIVER = "com.mysql.jdbc.Driver";
	public static final String GET_ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
	public static final String GET_DB2_DRIVER = "com.ibm.db2.jcc.DB2Driver";
	public static final String GET_HIVE_DRIVER = "org.apache.hive.jdbc.HiveDriver";
	public static final String GET_MSSQL_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String GET_TERADATA_DRIVER = "com.teradata.jdbc.TeraDriver";

	/**
	 * The field is final but the list is not, so any caller can add or remove entries at runtime.
	 * Entries are upper case, so a case-sensitive contains check on "mysql" would fail. Both
	 * "MSSQL" and "SQL SERVER" are accepted names.
	 */
	public static final List<String> supportedDatabase = new ArrayList<String>(Arrays.asList("MYSQL", "HIVE", "MSSQL",
	"TERADATA", "DB2", "ORACLE", "SQL SERVER"));

	// Query to fetch Database information based on database_id.
	public static final String GET_DATABASE_INFORMATION = "SELECT bdi_attrib_224, bdi_attrib_298, bdi_attrib_805, bdi_attrib_170, bdi_attrib_296,"
			+ "bdi_attrib_295 from bdi_tbl_1020 where bdi_attrib_806=1 and bdi_attrib_223=";

	//Query to fetch Database Id based on platform_id
	public static final String GET_DATABASEID = "SELECT bdi_attrib_223 from bdi_tbl_1020 where bdi_attrib_170=";


	//Queries to insert table and column data
	public static String GETCREATEDID= "Select bdi_attrib_47 from bdi_tbl_34 where bdi_attrib_560=?";

	// FOR RDBMS
	public static String DATA_TABLE_QUERY = "SELECT a.bdi_attrib_8000, a.bdi_attrib_8003, a.bdi_attrib_8004, "
			+ "b.bdi_attrib_875, b.bdi_attrib_891, b.bdi_attrib_879, a.bdi_attrib_6160 FROM bdi_tbl_1161 a inner join bdi_tbl_1043 b on "
			+ "a.bdi_attrib_8000 = b.bdi_attrib_8000 WHERE a.bdi_attrib_170=? and a.bdi_attrib_223=? and coalesce(b.bdi_attrib_879, 'I') != 'D'";
	/**
	 * Takes one parameter, the table id in bdi_attrib_8000, and returns 13 columns for every
	 * column row of that table. It applies no deleted-status filter, unlike
	 * GET_COLUMNS_INFORMATION.
	 */
	public static final String DATA_COLUMN_QUERY = "SELECT bdi_attrib_6190,bdi_attrib_8000, bdi_attrib_6000, "
			+ "bdi_attrib_911,bdi_attrib_912,bdi_attrib_914,bdi_attrib_916, "
			+ "bdi_attrib_918,bdi_attrib_919,bdi_attrib_921,bdi_attrib_922,bdi_attrib_920, "
			+ "bdi_attrib_924 FROM bdi_tbl_1145 WHERE bdi_attrib_8000=?";
	/**
	 * Is a MySQL upsert with 27 parameters. The first 18 fill the INSERT: 15 before the fixed
	 * 'Raw_source' and now() values and 3 after them. The last 9 fill the ON DUPLICATE KEY UPDATE
	 * list in its own order, starting with 912, 918, 916. A duplicate key refreshes those
	 * attributes and stamps bdi_attrib_926 with now().
	 */
	public static final String INSERT_DATA_COLUMNS = "INSERT INTO bdi_tbl_1145 (bdi_attrib_8000,bdi_attrib_6000, "
			+ "bdi_attrib_911,bdi_attrib_912,bdi_attrib_914,bdi_attrib_916,bdi_attrib_918,bdi_attrib_921,bdi_attrib_922,bdi_attrib_920, "
			+ "bdi_attrib_6190, bdi_attrib_924,bdi_attrib_925,bdi_attrib_930, bdi_attrib_47, bdi_attrib_6158, bdi_attrib_926, "
			+ "bdi_attrib_927,bdi_attrib_928,bdi_attrib_56) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'Raw_source',now(),?,?,?) ON DUPLICATE KEY UPDATE "
			+ "bdi_attrib_912 = ?, bdi_attrib_918 = ?, bdi_attrib_916 = ?, bdi_attrib_921= ?, bdi_attrib_919 =?, bdi_attrib_924= ?, "
			+ "bdi_attrib_928= ?,bdi_attrib_920=?, bdi_attrib_927=?,bdi_attrib_926=now();";

	/**
	 * Soft-deletes a table by setting bdi_attrib_879 to 'D'. DATA_TABLE_QUERY treats a NULL status
	 * as 'I' through coalesce, so only rows marked 'D' drop out of later reads.
	 */
	public static final String UPDATE_DELETE_TABLE_STATUS = "UPDATE bdi_tbl_1043 set bdi_attrib_879 = 'D', bdi_attrib_893 = now() where bdi_attrib_8000=?";
	/**
	 * Is keyed on the column id bdi_attrib_6190, not the table id. GET_COLUMNS_INFORMATION then
	 * skips the row because its coalesce(bdi_attrib_919,'I') test rejects 'D'.
	 */
	public static final String UPDATE_DELETE_COLUMN_STATUS = "UPDATE bdi_tbl_1145 set bdi_attrib_919 = 'D',"
			+ " bdi_attrib_926 = now(), bdi_attrib_924 = 'column deleted' where bdi_attrib_6190=?";

	/**
	 * Stamps the sync time on one bdi_tbl_1020 row, whose database id is bound as the only
	 * parameter.
	 */
	public static final String UPDATE_METASYNC_TIME = "UPDATE bdi_tbl_1020 SET bdi_attrib_827 = now() WHERE bdi_attrib_223=?";
	/**
	 * Takes 6 parameters: five values in SET order, then the bdi_attrib_6160 key. The source
	 * marker is fixed to 'Raw_source'.
	 */
	public static final String UPDATE_GLOBAL_TABLE = "UPDATE bdi_tbl_1153 SET bdi_attrib_6172 = ?, bdi_attrib_6163 = ?, "
			+ "bdi_attrib_6169='Raw_source', bdi_attrib_6161=?, bdi_attrib_6164=?, bdi_attrib_6165=? where bdi_attrib_6160=?";
	/**
	 * Takes 6 parameters. 'Raw_source' and the constant 1 fill the third and seventh columns, so
	 * the bound values map to 6172, 6163, 6161, 6164, 6165 and 56.
	 */
	public static final String INSERT_GLOBAL_TABLE = "INSERT INTO bdi_tbl_1153 (bdi_attrib_6172, bdi_attrib_6163, bdi_attrib_6169,"
			+ "bdi_attrib_6161, bdi_attrib_6164, bdi_attrib_6165, bdi_attrib_6170 ,bdi_attrib_56) VALUES (?,?,'Raw_source',?,?,?,1,?)";
	/**
	 * Takes 6 parameters. The sixth binds bdi_attrib_56, because 'RDBMS' and 'Raw_source' are
	 * literals in the fifth and sixth value slots.
	 */
	public static final String INSERT_UNIVERSAL_TABLE = "INSERT INTO bdi_tbl_1161 (bdi_attrib_6160, bdi_attrib_170, bdi_attrib_223, bdi_attrib_8003, "
			+ "bdi_attrib_8004, bdi_attrib_8005, bdi_attrib_8008,bdi_attrib_56) "
			+ " VALUES (?,?,?,?,?,'RDBMS','Raw_source',?)";
	/**
	 * Binds all 8 columns directly, with no literals and no duplicate-key handling.
	 */
	public static final String INSERT_1043_TABLE = "INSERT INTO bdi_tbl_1043 (bdi_attrib_8000, "
			+ "bdi_attrib_875, bdi_attrib_879, bdi_attrib_893, bdi_attrib_891, bdi_attrib_894, "
			+ "bdi_attrib_892,bdi_attrib_56)" + " VALUES (?,?,?,?,?,?,?,?)";
	/**
	 * Resets the status to 'I', so a table soft-deleted by UPDATE_DELETE_TABLE_STATUS becomes
	 * visible again to DATA_TABLE_QUERY. Takes 4 parameters, with the table id last.
	 */
	public static final String UPDATE_1043_TABLE = "UPDATE bdi_tbl_1043 set bdi_attrib_893 = now(), bdi_attrib_879='I', "
			+ "bdi_attrib_875= ?, bdi_attrib_895 = ?, bdi_attrib_894=? where bdi_attrib_8000 = ?";
	/**
	 * Takes the count first and the bdi_attrib_8000 table id second. UPDATE_TOTAL_ATTRIBUTES2 uses
	 * the same order but keys on bdi_attrib_6160 in bdi_tbl_1153.
	 */
	public static final String UPDATE_TOTAL_ATTRIBUTES = "UPDATE bdi_tbl_1043 set bdi_attrib_876=? where bdi_attrib_8000=?";
	public static final String UPDATE_TOTAL_ATTRIBUTES2= "UPDATE bdi_tbl_1153 set bdi_attrib_6171=? where bdi_attrib_6160=?";
	/**
	 * Takes 4 parameters matching the listed column order.
	 */
	public static final String INSERT_GLOBAL_COLUMN="INSERT INTO bdi_tbl_1144(bdi_attrib_6001,bdi_attrib_6002,bdi_attrib_6003,bdi_attrib_56) VALUES(?,?,?,?)";


	//Query to fetch all the database ID
	public static final String GET_ALL_PLATFORM_DATABASEID= "SELECT DISTINCT bdi_attrib_223 from bdi_tbl_1020";

	//Query to fetch columns details based on table_id
	public static final String GET_COLUMNS_INFORMATION = "SELECT bdi_attrib_911, bdi_attrib_6190, bdi_attrib_6000, "
			+ "bdi_attrib_920,bdi_attrib_914, bdi_attrib_912, bdi_attrib_925, bdi_attrib_913, bdi_attrib_922, bdi_attrib_921, bdi_attrib_916, "
			+ "bdi_attrib_6159,bdi_attrib_928, bdi_attrib_801,bdi_attrib_47,bdi_attrib_927,bdi_attrib_918 from bdi_tbl_1145 where bdi_attrib_8000=? and coalesce(bdi_attrib_919,'I') != 'D'";
	//Query to fetch table details based on table_id
	public static final String GET_TABLE_INFORMATION="SELECT b.bdi_attrib_223, a.bdi_attrib_298, a.bdi_attrib_805, a.bdi_attrib_170, "
			+ "c.bdi_attrib_172 from  bdi_tbl_1020 a inner join bdi_tbl_1161 b on a.bdi_attrib_223=b.bdi_attrib_223 inner join bdi_tbl_1019 c on "
			+ "c.bdi_attrib_170 = a.bdi_attrib_170 where b.bdi_attrib_8000=?";
	// Query to fetch hive table information from interim table.
	public static final String GET_HIVE_TABLE_INFORMATION = "SELECT a.bdi_attrib_6172, a.bdi_attrib_6163, c.bdi_attrib_891, "
			+ "c.bdi_attrib_875 from bdi_tbl_1153 a inner join bdi_tbl_1161 b on a.bdi_attrib_6160 = b.bdi_attrib_6160 inner join "
			+ "bdi_tbl_1043 c on c.bdi_attrib_8000 = b.bdi_attrib_8000 where b.bdi_attrib_8000=? ";


	//Query to fetch the platform information based on platform_id
	public static final String GET_PLATFORM_INFO = "SELECT bdi_attrib_201, bdi_attrib_172 from bdi_tbl_1019 where bdi_attrib_170 =";
	// fetch all the global column name and column id based on tables_id
	public static final String GET_ALL_GLOBAL_COLUMNS_ID = "SELECT bdi_attrib_911, bdi_attrib_6000 from bdi_tbl_1145 where bdi_attrib_8000=?";
	//Query to get User_id based on api_key for CreatedID.
	public static final String GET_User_Id = "SELECT bdi_attrib_56 from bdi_tbl_34 where bdi_attrib_560 =";
}

/*
 * Holds the SQL and JDBC driver class names used to read table and column metadata from source
 * databases and to write it into the bdi_tbl_41, 43 and 44 catalog tables. Engine-specific queries
 * read Oracle's ALL_* views, MySQL's and SQL Server's information_schema, DB2's SYSCAT and
 * Teradata's DBC. Most of them alias their output to shared labels such as TABLE_NAME,
 * SCHEMA_NAME, CR_TIME, IS_NULLABLE and COLUMN_KEY, so one reader can fetch columns by label
 * whatever the engine. Strings ending in "=" expect the key appended by concatenation, and the
 * rest bind "?" parameters in order.
 */
package main.castor_1100;

public class Constants {

	// For Platform
	public static final String PLATFORM_QUERY_WITH_ID = "SELECT bdi_attrib_800, bdi_attrib_814, t.bdi_attrib_762 "
			+ "from bdi_tbl_41 as p " + "INNER JOIN bdi_tbl_40 as t ON p.bdi_attrib_760 = t.bdi_attrib_760 "
			+ "WHERE bdi_attrib_818= 2 AND p.bdi_attrib_760 IN (1,2,3,4,5,6,9) AND bdi_attrib_806 =1 AND bdi_attrib_800=";
	/**
	 * Applies the same filters as PLATFORM_QUERY_WITH_ID but returns all matching platforms,
	 * highest bdi_attrib_800 first.
	 */
	public static final String PLATFORM_QUERY_WITHOUT_ID = "SELECT bdi_attrib_800, bdi_attrib_814, t.bdi_attrib_762 "
			+ "from bdi_tbl_41 as p " + "INNER JOIN bdi_tbl_40 as t ON p.bdi_attrib_760 = t.bdi_attrib_760 "
			+ "WHERE bdi_attrib_818= 2 AND p.bdi_attrib_760 IN (1,2,3,4,5,6,9) AND bdi_attrib_806 =1 ORDER BY bdi_attrib_800 DESC";
	/**
	 * Reports NUM_ROWS as the constant 0, and so does DB2_GET_TABLES. It labels the alter time
	 * LAST_DDL_TIME, where DB2_GET_TABLES uses CR_TIME, and it also excludes owner SAMPLEUSER.
	 */
	public static final String DB2_QUERY = "SELECT TABNAME AS TABLE_NAME, TABSCHEMA AS SCHEMA_NAME, ALTER_TIME AS LAST_DDL_TIME, "
			+ "0 AS NUM_ROWS, AVGROWSIZE AS AVG_ROW_LEN FROM SYSCAT.TABLES WHERE OWNERTYPE = 'U' AND TYPE = 'T' "
			+ "AND OWNER NOT IN ('SYSTEM','SAMPLEUSER') AND (days(alter_time) - days(now())) <= 1";

	// RDBMS QUERIES
	public static final String DATA_TABLE_QUERY = "SELECT bdi_attrib_871,bdi_attrib_872,bdi_attrib_873,bdi_attrib_760,"
			+ "bdi_attrib_874,bdi_attrib_875,bdi_attrib_878,bdi_attrib_879, bdi_attrib_877, bdi_attrib_895 "
			+ "FROM bdi_tbl_43 WHERE bdi_attrib_760=?";
	/**
	 * Takes one parameter, the bdi_attrib_871 table id, and returns its 13 column attributes from
	 * bdi_tbl_44.
	 */
	public static final String DATA_COLUMN_QUERY = "SELECT bdi_attrib_910,bdi_attrib_871,"
			+ "bdi_attrib_911,bdi_attrib_912,bdi_attrib_914,bdi_attrib_916,bdi_attrib_917,"
			+ "bdi_attrib_918,bdi_attrib_919,bdi_attrib_921,bdi_attrib_922,bdi_attrib_920, "
			+ "bdi_attrib_924 FROM bdi_tbl_44 WHERE bdi_attrib_871=?";

	/**
	 * Is a MySQL upsert with 15 parameters. The first 10 fill the INSERT, with 9 before the
	 * literal 1 and 1 more after it. The remaining 5 fill the UPDATE list for 875, 877, 879, 878
	 * and 895. A duplicate key also resets 894 to 0 and restamps 893.
	 */
	public static final String INSERT_DATA_TABLE = "INSERT INTO bdi_tbl_43 (bdi_attrib_760, bdi_attrib_872, bdi_attrib_874, "
			+ "bdi_attrib_875, bdi_attrib_877, bdi_attrib_879, bdi_attrib_876, bdi_attrib_878, bdi_attrib_871, bdi_attrib_880, "
			+ "bdi_attrib_895,bdi_attrib_892,bdi_attrib_891, bdi_attrib_897) VALUES "
			+ "(?,?,?,?,?,?,?,?,?, 1, ?,0,now(),1) ON DUPLICATE KEY UPDATE "
			+ "bdi_attrib_875 = ?, bdi_attrib_877 = ?, bdi_attrib_879 = ?, "
			+ "bdi_attrib_878 = ?, bdi_attrib_895 = ?,bdi_attrib_894 = 0,bdi_attrib_893 = now()";
	/**
	 * Takes 20 parameters: 13 for the INSERT values, with creation time set to now() and 47 set to
	 * 0, then 7 for the UPDATE list starting at 912. A duplicate key also sets 927 to 0 and 926 to
	 * now().
	 */
	public static final String INSERT_DATA_COLUMNS = "INSERT INTO bdi_tbl_44 (bdi_attrib_871,bdi_attrib_911,"
			+ "bdi_attrib_912,bdi_attrib_914,bdi_attrib_916,bdi_attrib_917,bdi_attrib_918,bdi_attrib_919,"
			+ "bdi_attrib_921,bdi_attrib_922,bdi_attrib_920,bdi_attrib_910, "
			+ "bdi_attrib_924,bdi_attrib_930,bdi_attrib_47) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,now(),0) ON DUPLICATE KEY UPDATE "
			+ "bdi_attrib_912 = ?, bdi_attrib_918 = ?, bdi_attrib_916 = ?, bdi_attrib_921= ?, bdi_attrib_919 =?, "
			+ "bdi_attrib_924= ?, bdi_attrib_928= ?,bdi_attrib_927=0,bdi_attrib_926=now()";
	/**
	 * Binds three parameters in the order 760, 872, 874.
	 */
	public static final String GET_TABLE_ID = "SELECT bdi_attrib_871 FROM bdi_tbl_43 WHERE bdi_attrib_760 =? AND bdi_attrib_872=? AND bdi_attrib_874= ?";
	/**
	 * Binds 170, 223 and 8003 in order and returns both the bdi_attrib_8000 id and the
	 * bdi_attrib_6160 id.
	 */
	public static final String GET_TABLE_ID_HIVE = "select bdi_attrib_8000, bdi_attrib_6160 from bdi_tbl_1161 where bdi_attrib_170=? and bdi_attrib_223=? "
			+ "and bdi_attrib_8003=?";
	/**
	 * Recounts every table at once, with no parameter. Deleted columns are included in the count,
	 * and tables with no bdi_tbl_44 rows get no join row, so they keep their old count.
	 */
	public static final String UPDATE_TOTAL_COLUMNS = "update bdi_tbl_43 as d INNER JOIN (SELECT c.bdi_attrib_871, "
			+ "COUNT(*) as vals FROM bdi_tbl_44 as c GROUP BY c.bdi_attrib_871) as cc ON d.bdi_attrib_871 = cc.bdi_attrib_871 SET "
			+ "d.bdi_attrib_876 = cc.vals";

	public static final String GET_STRUCTURE = "SELECT * FROM ? LIMIT 1";
	/**
	 * Binds bdi_attrib_800 and returns each distinct bdi_attrib_1680 once.
	 */
	public static final String GET_REGISTRTION_ID = "SELECT DISTINCT bdi_attrib_1680 from bdi_tbl_69 WHERE bdi_attrib_800=?";

	// DATABASE DRIVERS
	public static final String GET_MYSQL_DRIVER = "com.mysql.jdbc.Driver";
	/**
	 * Uses the same driver class names as ConstantParams, so a change to one must be repeated in
	 * the other.
	 */
	public static final String GET_ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
	public static final String GET_DB2_DRIVER = "com.ibm.db2.jcc.DB2Driver";
	public static final String GET_HIVE_DRIVER = "org.apache.hive.jdbc.HiveDriver";
	public static final String GET_MSSQL_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String GET_TERADATA_DRIVER = "com.teradata.jdbc.TeraDriver";

	// Queries to get databases data
	public static final String ORACLE_GET_TABLES = "SELECT T.TABLE_NAME AS TABLE_NAME, T.OWNER AS SCHEMA_NAME, LAST_DDL_TIME AS CR_TIME, "
			+ "NUM_ROWS, AVG_ROW_LEN FROM ALL_TABLES T LEFT OUTER JOIN ALL_OBJECTS O ON T.TABLE_NAME = O.OBJECT_NAME AND T.OWNER = O.OWNER "
			+ "WHERE O.STATUS = 'VALID' AND T.OWNER NOT IN ('SYS', 'SYSTEM', 'OUTLN', 'SCOTT', 'ADAMS', 'JONES', 'CLARK', "
			+ "'BLAKE', 'HR', 'OE', 'SH', 'DEMO', 'ANONYMOUS', 'AURORA$ORB$UNAUTHENTICATED', 'AWR_STAGE', 'CSMIG', 'CTXSYS', "
			+ "'DBSNMP', 'DIP', 'DMSYS', 'DSSYS', 'EXFSYS', 'LBACSYS', 'MDSYS', 'ORACLE_OCM', 'ORDPLUGINS', 'ORDSYS', 'PERFSTAT', "
			+ "'TRACESVR', 'TSMSYS', 'XDB', 'AUDSYS', 'ORDDATA', 'WMSYS', 'APPQSSYS', 'DBSFWUSER', 'GSMADMIN_INTERNAL', 'OJVMSYS', "
			+ "'DVSYS', 'APPQOSSYS', 'OLAPSYS','RDSADMIN','APEX_040000','FLOWS_FILES', 'DESTADMIN')";
	/**
	 * COLUMN_KEY is 'YES' only when the column belongs to a primary-key ('P') constraint. The
	 * parameters are owner, then table name. In ORACLE_GET_TABLES the WHERE test on O.STATUS keeps
	 * only tables with a matching object whose status is VALID, despite the outer join.
	 */
	public static final String ORACLE_GET_COLUMNS = "SELECT C.COLUMN_NAME, C.NULLABLE AS IS_NULLABLE, DATA_TYPE ,"
			+ "CASE WHEN CC.COLUMN_NAME IS NOT NULL THEN 'YES' ELSE 'NO' END AS COLUMN_KEY, CM.COMMENTS COLUMN_COMMENT " + " FROM ALL_TAB_COLUMNS C "
			+ " LEFT OUTER JOIN ALL_COL_COMMENTS CM ON C.OWNER = CM.OWNER AND C.COLUMN_NAME = CM.COLUMN_NAME AND C.TABLE_NAME = CM.TABLE_NAME "
			+ " LEFT OUTER JOIN ALL_CONSTRAINTS CO ON CO.OWNER = C.OWNER AND CO.TABLE_NAME = C.TABLE_NAME AND CO.CONSTRAINT_TYPE = 'P' "
			+ " LEFT OUTER JOIN ALL_CONS_COLUMNS CC ON CC.OWNER = C.OWNER AND CC.TABLE_NAME = C.TABLE_NAME AND C.COLUMN_NAME= CC.COLUMN_NAME "
			+ "AND CO.CONSTRAINT_NAME = CC.CONSTRAINT_NAME " + " WHERE C.OWNER = ? AND C.TABLE_NAME = ?";
	/**
	 * Binds one schema name. NUM_ROWS is not a count but SQL text to run separately: for schema
	 * sales and table orders it yields SELECT count(*) FROM `sales`.`orders`.
	 */
	public static final String MYSQL_GET_TABLES = "SELECT TABLE_SCHEMA AS `SCHEMA_NAME`, TABLE_NAME AS `TABLE_NAME`, "
			+ "concat(\"SELECT count(*) FROM `\" , TABLE_SCHEMA, \"`.`\", TABLE_NAME, \"`\") AS NUM_ROWS, "
			+ "AVG_ROW_LENGTH AS AVG_ROW_LEN, DATA_LENGTH, CREATE_TIME AS CR_TIME, TABLE_COMMENT "
			+ "FROM information_schema.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA LIKE '%' "
			+ "AND TABLE_SCHEMA NOT IN ('mysql', 'performance_schema') AND TABLE_SCHEMA =?";
	/**
	 * Needs the database name appended with its own quoting. Like the MySQL query, NUM_ROWS holds
	 * count SQL built with the || operator rather than a number.
	 */
	public static final String TERADATA_GET_TABLES = "SELECT DatabaseName AS SCHEMA_NAME, "
			+ "TableName AS TABLE_NAME, 'SELECT count(*) FROM '  ||  Databasename || '.' || TABLE_NAME  AS NUM_ROWS,"
			+ "CreateTimeStamp AS CR_TIME FROM DBC.TablesV WHERE TableKind = 'T' and DatabaseName = ";
	/**
	 * Returns COLUMN_TYPE, the full type such as varchar(255), rather than DATA_TYPE. COLUMN_KEY
	 * carries MySQL's codes such as PRI, not the YES/NO produced by the Oracle and DB2 queries.
	 */
	public static final String MYSQL_GET_COLUMNS = "SELECT COLUMN_NAME,  IS_NULLABLE, COLUMN_TYPE, COLUMN_KEY, COLUMN_COMMENT "
			+ "FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
	/**
	 * Returns only TABLE_NAME, none of the schema, time or size aliases the other table queries
	 * provide.
	 */
	public static final String MSSQL_GET_TABLES = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES";
	public static final String DB2_GET_TABLES = "SELECT TABNAME AS TABLE_NAME, TABSCHEMA AS SCHEMA_NAME, ALTER_TIME AS CR_TIME, "
			+ "0 AS NUM_ROWS, AVGROWSIZE AS AVG_ROW_LEN FROM SYSCAT.TABLES WHERE OWNERTYPE = 'U' AND TYPE = 'T' AND OWNER NOT IN ('SYSTEM') AND (days(alter_time) - days(now())) <= 1";
	/**
	 * A column not in a key has a null KEYSEQ, so the CASE falls through to 'NO'. COLUMN_COMMENT
	 * is always an empty string.
	 */
	public static final String DB2_GET_COLUMNS ="SELECT COLNAME AS COLUMN_NAME,  NULLS AS IS_NULLABLE,  TYPENAME AS DATA_TYPE, "
			+"  CASE WHEN KEYSEQ > 0 THEN 'YES' ELSE 'NO' END AS COLUMN_KEY, '' as COLUMN_COMMENT FROM SYSCAT.COLUMNS  " +
			"WHERE TABSCHEMA = ? AND TABNAME = ?" ;

	/**
	 * Counts a platform's tables whose bdi_attrib_879 is not 'D' and stamps bdi_attrib_827. A NULL
	 * status is not counted, because NOT IN gives unknown for NULL. A platform with no such tables
	 * gets no join row and is left unchanged.
	 */
	public static final String PLATFORM_TABLES_COUNT = "UPDATE bdi_tbl_41 as p INNER JOIN (select bdi_attrib_760, COUNT(*) as tot_tables "
			+ "FROM bdi_tbl_43 as t WHERE bdi_attrib_879 NOT IN ('D') GROUP BY bdi_attrib_760) as tt ON p.bdi_attrib_800 = tt.bdi_attrib_760 "
			+ "SET bdi_attrib_819 = tot_tables, bdi_attrib_827 = now() WHERE p.bdi_attrib_800 = ";
	/**
	 * Counts the non-'D' columns per table, then sums those counts per platform. For example,
	 * tables with 4 and 6 live columns set bdi_attrib_820 to 10.
	 */
	public static final String PLATFORM_COLUMNS_COUNT = "UPDATE bdi_tbl_41 as PP INNER JOIN (SELECT fl.bdi_attrib_760, "
			+ "SUM(total_cols) as cols FROM bdi_tbl_41 as P INNER JOIN (SELECT dt.bdi_attrib_760, COUNT(*) as total_cols "
			+ "FROM bdi_tbl_44 tc INNER JOIN bdi_tbl_43 dt ON tc.bdi_attrib_871 = dt.bdi_attrib_871 WHERE tc.bdi_attrib_919 NOT IN ('D') "
			+ "GROUP BY tc.bdi_attrib_871) as fl ON P.bdi_attrib_800 = fl.bdi_attrib_760 GROUP BY fl.bdi_attrib_760) as sl "
			+ "ON PP.bdi_attrib_800 = sl.bdi_attrib_760 SET bdi_attrib_820 = sl.cols WHERE PP.bdi_attrib_800 =";

	/**
	 * Needs the bdi_attrib_560 key appended. It sets bdi_attrib_569 to 100, clears bdi_attrib_572
	 * and stamps bdi_attrib_568.
	 */
	public static final String UPDATE_TASK = "UPDATE bdi_tbl_34 SET bdi_attrib_569 = 100,bdi_attrib_572=null,"
			+ " bdi_attrib_568= now() WHERE bdi_attrib_560 = ";
}

/*
 * Test helper that works on the master database through DBConnectionFactory: it empties the tables
 * a metasync touches, registers platforms, MySQL databases and tasks as rows, and reads rows back
 * as column-to-value maps. startStandIns starts the MongoDB and recommendation servers once per
 * JVM and gives each caller an emptied Mongo database. The sync tests call it, then clear, then
 * register, then run Autosyncmain.
 */
package main.castor_1100;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.edm.internal.DBConnectionFactory;
import com.edm.internal.JsonToMapConveter;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import standin.StandIns;

/**
 * Test helper: the master database of edm-internal.properties, and the registrations a task needs.
 */
final class MasterDb {

	private static final Logger logger = LoggerFactory.getLogger("MasterDb");
	/**
	 * Hex AES key for the parameters of registerMySqlDatabase; Decrypt.getDeciphered decrypts with
	 * decrypt.key of edm-internal.properties, so the two must be equal.
	 */
	static final String KEY = "6d6574617379e36b6579313130300a01";
	private static StandIns standIns;
	private static MongoDatabase mongo;

	/** Starts the stand-ins once for all tests, and answers their Mongo database, emptied. */
	static synchronized MongoDatabase startStandIns() throws Exception {
		if (standIns == null) {
			standIns = new StandIns();
			// The address and database name are fixed here, so they must match the MongoDB
			// settings the sync writes through, or the tests read an empty database.
			mongo = MongoClients.create("mongodb://127.0.0.1:27017").getDatabase("metasync");
		}
		// Dropped on every call, not only the first, so each test starts with no Mongo documents.
		mongo.drop();
		return mongo;
	}

	static void exec(String... statements) throws SQLException {
		try (Connection connection = DBConnectionFactory.getInstance().getDBConnection();
				Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	static List<Map<String, Object>> rows(String sql) throws SQLException {
		return JsonToMapConveter.getQueryResult(logger, logger, 0, 0, 0, "", sql, null, 1100);
	}

	static Object value(String sql) throws SQLException {
		List<Map<String, Object>> rows = rows(sql);
		// Each row keeps its column order, so this is the first column of the first row, or null
		// when there is no row.
		return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}

	static void clear() throws SQLException {
		// The eight tables a sync writes to, so each test starts from empty catalog and task
		// tables.
		for (String table : new String[] { "34", "1019", "1020", "1153", "1161", "1043", "1145", "1144" }) {
			exec("TRUNCATE TABLE bdi_tbl_" + table);
		}
	}

	/** Registers platform P and, on it, the MySQL database D named dbName on this machine's MariaDB; port is JSON. */
	static void registerMySqlDatabase(int platformId, int databaseId, String dbName, String port) throws Exception {
		// port is pasted as given, so 3306 makes a JSON number and "3306" with quotes a JSON
		// string; the tests use both forms.
		String params = "{\"host\":\"localhost\",\"port\":" + port + ",\"login\":\"castor\",\"pwd\":\"castor\"}";
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Hex.decodeHex(KEY), "AES"));
		// The parameters are stored in bdi_attrib_224 as Base64 of the AES output, the form
		// Decrypt.getDeciphered undoes.
		String encrypted = Base64.encodeBase64String(cipher.doFinal(params.getBytes(StandardCharsets.UTF_8)));
		// The platform row's second value 7 and its name 'Platform N' are what ResyncTest expects
		// to find copied into bdi_tbl_1153.
		exec("INSERT INTO bdi_tbl_1019 VALUES (" + platformId + ", 7, 'Platform " + platformId + "')",
				"INSERT INTO bdi_tbl_1020 (bdi_attrib_223, bdi_attrib_170, bdi_attrib_224, bdi_attrib_298, "
						+ "bdi_attrib_805) VALUES (" + databaseId + ", " + platformId + ", '" + encrypted + "', '"
						+ dbName + "', 'MySQL')");
	}

	static void registerTask(int taskId, String arguments) throws SQLException {
		// arguments go into an SQL string literal as given, so they must contain no single quote.
		exec("INSERT INTO bdi_tbl_34 (bdi_attrib_560, bdi_attrib_562, bdi_attrib_56, bdi_attrib_47) VALUES ("
				+ taskId + ", '" + arguments + "', 'tester', 3)");
	}

	static Map<String, Object> task(int taskId) throws SQLException {
		// Throws IndexOutOfBoundsException when no row has this task id.
		return rows("SELECT bdi_attrib_569, bdi_attrib_572 FROM bdi_tbl_34 WHERE bdi_attrib_560 = " + taskId).get(0);
	}
}

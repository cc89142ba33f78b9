/*
 * Checks that HiveMetaSync.connectionMethod throws an SQLException when no server answers at the
 * JDBC URL.
 */
package main.castor_1100;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class HiveMetaSyncTest {

	@Test
	void unreachableHiveServerGivesTheConnectionError() {
		// nothing listens on port 1 of this machine
		assertThrows(SQLException.class, () -> new HiveMetaSync().connectionMethod("jdbc:hive2://127.0.0.1:1/default",
				"castor", "castor", null, "default"));
	}
}

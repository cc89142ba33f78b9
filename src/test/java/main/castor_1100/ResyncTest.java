/*
 * Syncs a three-table MySQL database once before each test, then checks a second run. After schema
 * changes the same task marks changed and dropped columns and tables, adds new ones and keeps
 * earlier values. A task that names the platform instead of the database syncs it again without
 * adding table rows.
 */
package main.castor_1100;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.bson.Document;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoDatabase;

class ResyncTest {

	private MongoDatabase mongo;

	@BeforeEach
	void syncOnce() throws Exception {
		mongo = MasterDb.startStandIns();
		MasterDb.clear();
		MasterDb.exec("DROP DATABASE IF EXISTS metasync_resync", "CREATE DATABASE metasync_resync",
				"CREATE TABLE metasync_resync.customer (customer_id INT PRIMARY KEY, name VARCHAR(40), joined DATETIME)",
				"CREATE TABLE metasync_resync.orders (order_no INT, note VARCHAR(20))",
				"CREATE TABLE metasync_resync.legacy (id INT)");
		// Port as a JSON string this time; after clear, platform 2 and database 20 are the only
		// ones registered.
		MasterDb.registerMySqlDatabase(2, 20, "metasync_resync", "\"3306\"");
		MasterDb.registerTask(8, "{\"db_id\":20}");
		Autosyncmain.main(new String[] { "8", "0", "0" });
		// Asserted here so that each test below starts from one completed sync.
		assertEquals(100, MasterDb.task(8).get("bdi_attrib_569"));
	}

	@Test
	void secondSyncRecordsChangedDroppedAndNewTablesAndColumns() throws Exception {
		MasterDb.exec("ALTER TABLE metasync_resync.customer MODIFY name VARCHAR(80)",
				"ALTER TABLE metasync_resync.customer MODIFY customer_id BIGINT",
				"ALTER TABLE metasync_resync.orders DROP COLUMN note", "DROP TABLE metasync_resync.legacy",
				"CREATE TABLE metasync_resync.invoices (invoice_no INT)");

		Autosyncmain.main(new String[] { "8", "0", "0" });

		assertEquals(100, MasterDb.task(8).get("bdi_attrib_569"));
		Map<String, Object> name = MasterDb.rows("SELECT bdi_attrib_919, bdi_attrib_924 FROM bdi_tbl_1145 "
				+ "WHERE bdi_attrib_911 = 'name'").get(0);
		assertEquals("CH", name.get("bdi_attrib_919"));
		// The new length comes first: 80 from 40.
		assertEquals("Column data length changed to 80 from 40; ", name.get("bdi_attrib_924"));
		Map<String, Object> note = MasterDb.rows("SELECT bdi_attrib_919, bdi_attrib_924 FROM bdi_tbl_1145 "
				+ "WHERE bdi_attrib_911 = 'note'").get(0);
		assertEquals("D", note.get("bdi_attrib_919"));
		assertEquals("column deleted", note.get("bdi_attrib_924"));
		assertEquals("D", MasterDb.value("SELECT b.bdi_attrib_879 FROM bdi_tbl_1161 a JOIN bdi_tbl_1043 b "
				+ "ON a.bdi_attrib_8000 = b.bdi_attrib_8000 WHERE a.bdi_attrib_8003 = 'legacy'"));
		assertEquals("D", mongo.getCollection("UtmMongoMapping").find(new Document("tableName", "legacy")).first()
				.get("changeStatus"));
		// The three tables of the first sync, legacy kept though dropped, plus invoices.
		assertEquals(4L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1161 WHERE bdi_attrib_223 = 20"));
		// invoices gets exactly one row.
		assertEquals(1L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1161 WHERE bdi_attrib_8003 = 'invoices'"));
		// the known table keeps its platform values, and its changed columns their global attributes
		Map<String, Object> customer = MasterDb.rows("SELECT bdi_attrib_6164, bdi_attrib_6165 FROM bdi_tbl_1153 "
				+ "WHERE bdi_attrib_6172 = 'customer'").get(0);
		// 7 and Platform 2 are the second and third values of the bdi_tbl_1019 row that
		// registerMySqlDatabase inserted.
		assertEquals("7", customer.get("bdi_attrib_6164"));
		assertEquals("Platform 2", customer.get("bdi_attrib_6165"));
		// Six distinct column names from the first sync (customer_id, name, joined, order_no,
		// note, id) plus invoice_no; changing customer_id to BIGINT adds none.
		assertEquals(7L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1144"));
	}

	@Test
	void platformTaskSyncsItsDatabaseWithoutRegisteringTablesAgain() throws Exception {
		// Names platform 2 instead of database 20, which is the only database registered on it.
		MasterDb.registerTask(9, "{\"platf_id\":2}");

		Autosyncmain.main(new String[] { "9", "0", "0" });

		assertEquals(100, MasterDb.task(9).get("bdi_attrib_569"));
		// Still the three tables of the first sync, so the platform run added no rows to
		// bdi_tbl_1161 or bdi_tbl_1153.
		assertEquals(3L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1161"));
		assertEquals(3L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1153"));
	}
}

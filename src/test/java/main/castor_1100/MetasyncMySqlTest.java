/*
 * Runs one metasync task over a fresh MySQL database of two tables and checks what it writes to
 * the master database's catalog tables and to MongoDB. The expected counts follow from the schema
 * built here: four customer columns plus two orders columns, and five distinct column names, one
 * of them registered before the sync.
 */
package main.castor_1100;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoDatabase;

class MetasyncMySqlTest {

	@Test
	void mySqlDatabaseIsMetasyncedIntoCatalogAndMongo() throws Exception {
		MongoDatabase mongo = MasterDb.startStandIns();
		MasterDb.clear();
		// The doubled quotes store single quotes in the comments, so the expected texts check that
		// quotes come through; NAME is the only global attribute before the sync, and the
		// recommendation server matches it to the column name regardless of case.
		MasterDb.exec("DROP DATABASE IF EXISTS metasync_shop", "CREATE DATABASE metasync_shop",
				"CREATE TABLE metasync_shop.customer (customer_id INT PRIMARY KEY, name VARCHAR(40) COMMENT "
						+ "'Customer''s name?', balance DECIMAL(10,2), joined DATETIME) COMMENT 'Shop''s customers'",
				"CREATE TABLE metasync_shop.orders (order_no INT, customer_id INT)",
				"INSERT INTO metasync_shop.customer VALUES (1, 'Ann', 2.50, now())",
				"INSERT INTO bdi_tbl_1144 (bdi_attrib_6001, bdi_attrib_6002, bdi_attrib_6003) "
						+ "VALUES ('NAME', 'NAME', 'VARCHAR')");
		MasterDb.registerMySqlDatabase(1, 10, "metasync_shop", "3306");
		MasterDb.registerTask(7, "{\"db_id\":10}");

		Autosyncmain.main(new String[] { "7", "0", "0" });

		assertEquals(100, MasterDb.task(7).get("bdi_attrib_569"));
		assertNotNull(MasterDb.value("SELECT bdi_attrib_827 FROM bdi_tbl_1020 WHERE bdi_attrib_223 = 10"));
		assertEquals("Shop's customers", MasterDb.value("SELECT bdi_attrib_6163 FROM bdi_tbl_1153 WHERE bdi_attrib_6172 = 'customer'"));
		assertEquals("Customer's name?", MasterDb.value("SELECT bdi_attrib_914 FROM bdi_tbl_1145 WHERE bdi_attrib_911 = 'name'"));
		// One bdi_tbl_1161 row per table: customer and orders.
		assertEquals(2L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1161 WHERE bdi_attrib_223 = 10"));
		assertEquals(1, MasterDb.value("SELECT b.bdi_attrib_875 FROM bdi_tbl_1161 a JOIN bdi_tbl_1043 b "
				+ "ON a.bdi_attrib_8000 = b.bdi_attrib_8000 WHERE a.bdi_attrib_8003 = 'customer'"));
		assertEquals(1, MasterDb.value("SELECT bdi_attrib_918 FROM bdi_tbl_1145 WHERE bdi_attrib_911 = 'customer_id' "
				+ "AND bdi_attrib_8000 = 1"));
		// The expected 2 equals the scale of balance, DECIMAL(10,2).
		assertEquals(2, MasterDb.value("SELECT bdi_attrib_922 FROM bdi_tbl_1145 WHERE bdi_attrib_911 = 'balance'"));
		assertEquals("DATETIME", MasterDb.value("SELECT bdi_attrib_912 FROM bdi_tbl_1145 WHERE bdi_attrib_911 = 'joined'"));
		// Six rows, one per column: four in customer and two in orders.
		assertEquals(6L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1145"));
		// NAME was registered, customer_id is registered by the first table and recommended for the second
		assertEquals(1, MasterDb.value("SELECT bdi_attrib_6000 FROM bdi_tbl_1145 WHERE bdi_attrib_911 = 'name'"));
		assertEquals(1L, MasterDb.value("SELECT COUNT(DISTINCT bdi_attrib_6000) FROM bdi_tbl_1145 "
				+ "WHERE bdi_attrib_911 = 'customer_id'"));
		// NAME from before, plus new ones for customer_id, balance, joined and order_no; the
		// orders column customer_id reuses the first one.
		assertEquals(5L, MasterDb.value("SELECT COUNT(*) FROM bdi_tbl_1144"));

		// One UtmMongoMapping document per table.
		assertEquals(2, mongo.getCollection("UtmMongoMapping").countDocuments());
		Document customer = mongo.getCollection("UtmMongoMapping").find(new Document("tableName", "customer")).first();
		assertEquals(4, customer.getList("attributesDetails", Document.class).size());
		// The name of the platform row that registerMySqlDatabase inserted for platform 1.
		assertEquals("Platform 1", customer.get("platformName"));
		// One UamMongoMapping document per global attribute, five as counted in bdi_tbl_1144
		// above.
		assertEquals(5, mongo.getCollection("UamMongoMapping").countDocuments());
		Object customerId = MasterDb.value("SELECT bdi_attrib_6000 FROM bdi_tbl_1145 WHERE bdi_attrib_911 = 'customer_id'");
		List<Document> expand = mongo.getCollection("UamMongoMapping")
				.find(new Document("globalAttributeId", customerId)).first().getList("expand", Document.class);
		// customer_id appears in both tables; customer comes first and orders second.
		assertEquals(2, expand.size());
		assertEquals("orders", expand.get(1).get("tableName"));
		// Global attribute 1 is the NAME row inserted before the sync.
		assertEquals("name", mongo.getCollection("UamMongoMapping").find(new Document("globalAttributeId", 1)).first()
				.getList("expand", Document.class).get(0).get("columnName"));
		// the source connections are all closed
		assertEquals(0L, MasterDb.value("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = 'metasync_shop'"));
	}
}
